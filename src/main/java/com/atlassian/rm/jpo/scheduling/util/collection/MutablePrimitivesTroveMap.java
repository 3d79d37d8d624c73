/*
 * Keeps a mutable map from keys to float amounts on a Trove hash map held by the base class, with
 * no floor. put and add store whatever results, including zero or negative amounts. Only subtract
 * drops a key, and it does so when the key's amount is no longer above 0.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import gnu.trove.map.hash.TObjectFloatHashMap;

public class MutablePrimitivesTroveMap<K> extends BaseTroveMap<K> implements MutablePrimitivesMap<K>
{

    MutablePrimitivesTroveMap(TObjectFloatHashMap troveMap)
    {
        super(troveMap);
    }

    @Override
    public void subtract(PositivePrimitivesMap<K> minuend)
    {
        for (K key : minuend.keySet())
        {
            if (troveMap.contains(key))
            {
                float oldValue = troveMap.remove(key);
                float newValue = oldValue - minuend.get(key);
                // Keys found only in minuend are ignored. 2 minus 2 gives 0 and removes the key,
                // while add with -2 would keep the 0.
                if (newValue > 0)
                {
                    troveMap.put(key, newValue);
                }
            }
        }
    }

    @Override
    public void add(PositivePrimitivesMap<K> summand)
    {
        for (K key : summand.keySet())
        {
            float value = summand.get(key);
            troveMap.adjustOrPutValue(key, value, value);
        }
    }

    @Override
    public void put(K key, float value)
    {
        troveMap.put(key, value);
    }

    @Override
    public void add(K key, float value)
    {
        troveMap.adjustOrPutValue(key, value, value);
    }

    public static <K> MutablePrimitivesTroveMap<K> create()
    {
        return new MutablePrimitivesTroveMap<K>(new TObjectFloatHashMap<K>(10, 0.75f, -2.1474836E09F));
    }

    public static <K> MutablePrimitivesMap<K> create(int size)
    {
        // size goes straight to Trove as the initial capacity, with no headroom added.
        return new MutablePrimitivesTroveMap<K>(new TObjectFloatHashMap<K>(size, 0.75f, -2.1474836E09F));
    }

}
