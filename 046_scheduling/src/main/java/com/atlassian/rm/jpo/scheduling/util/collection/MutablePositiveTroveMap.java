/*
 * Keeps a Trove object-to-float hash map in which no value falls below about 0.01. Put, add and
 * subtract delete a key instead of storing a result under that threshold. The factories size the
 * backing map through capacity and copy entries in through put, so copied maps follow the same
 * rule.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import com.atlassian.pocketknife.api.logging.Log;

import gnu.trove.map.hash.TObjectFloatHashMap;

import java.util.Map;

public class MutablePositiveTroveMap<K> extends BaseTroveMap<K> implements MutablePositivePrimitivesMap<K>
{
    private static final Log LOGGER = Log.with(MutablePositiveTroveMap.class);

    public MutablePositiveTroveMap(TObjectFloatHashMap<K> troveMap)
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
                // attention: element is removed
                float oldValue = troveMap.remove(key);
                float newValue = oldValue - minuend.get(key);
                if (newValue > 0.01F)
                {
                    troveMap.put(key, newValue);
                }
            }
        }
    }

    @Override
    public void add(final PositivePrimitivesMap<K> summand)
    {
        for (K key : summand.keySet())
        {
            float value = summand.get(key);
            add(key, value);
        }
    }

    @Override
    public void put(final K key, final float value)
    {
        // Zero and negative values also delete any existing entry rather than being stored.
        if (value < 0.01F)
        {
            troveMap.remove(key);
        }
        else
        {
            troveMap.put(key, value);
        }
    }

    @Override
    public void add(final K key, final float value)
    {
        // Adds to an existing value or inserts value when the key is absent. A negative value can
        // drop the sum below 0.01, for example 0.5 plus -0.495, and the check then removes the
        // key.
        troveMap.adjustOrPutValue(key, value, value);
        if (troveMap.get(key) < 0.01F)
        {
            troveMap.remove(key);
        }
    }

    @Override
    public void remove(final K key)
    {
        troveMap.remove(key);
    }

    public TObjectFloatHashMap<K> getTroveMap()
    {
        return troveMap;
    }

    public static <K> MutablePositiveTroveMap<K> create()
    {
        // load factor 0.75, no-entry value close to Integer.MIN_VALUE
        TObjectFloatHashMap<K> map = new TObjectFloatHashMap<K>(capacity(10), 0.75F, -2.1474836E09F);
        MutablePositiveTroveMap<K> instance = new MutablePositiveTroveMap<K>(map);
        return instance;
    }

    public static <K> MutablePositiveTroveMap<K> createWithExpectedSize(final int expectedSize)
    {
        TObjectFloatHashMap<K> map = new TObjectFloatHashMap<K>(capacity(expectedSize), 0.75F, -2.1474836E09F);
        MutablePositiveTroveMap<K> instance = new MutablePositiveTroveMap<K>(map);
        return instance;
    }

    static int capacity(int expectedSize)
    {
        if (expectedSize < 3)
        {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30))
        {
            return expectedSize + expectedSize / 3;
        }
        return Integer.MAX_VALUE; // any large value
    }

    public static <K> MutablePositiveTroveMap<K> create(final PositivePrimitivesMap<K> map)
    {
        MutablePositiveTroveMap<K> instance = new MutablePositiveTroveMap<K>(new TObjectFloatHashMap<K>(capacity(map.size()), 0.75F, -2.1474836E09F));

        for (K key : map.keySet())
        {
            instance.put(key, map.get(key));
        }

        return instance;
    }

    public static <K> MutablePositiveTroveMap<K> create(final Map<K, Float> map)
    {
        MutablePositiveTroveMap<K> instance = new MutablePositiveTroveMap<K>(new TObjectFloatHashMap<K>(capacity(map.size()), 0.75F, -2.1474836E09F));

        for (Map.Entry<K, Float> entry : map.entrySet())
        {
            K key = entry.getKey();
            // A null value fails when unboxed to float.
            instance.put(key, entry.getValue());
        }

        return instance;
    }
}
