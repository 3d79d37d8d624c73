/*
 * Keeps a mutable map from keys to float amounts on a Trove hash map held by the base class.
 * Entries whose amount ends up under a floor of 0.01 are dropped instead of kept as tiny or
 * negative leftovers. Single-key put and add apply the floor themselves, and bulk add goes through
 * single-key add. Subtract applies its own check, which also drops an amount of exactly 0.01. The
 * factories size the backing map through capacity() and fill it through put.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import com.atlassian.pocketknife.api.logging.Log;

import gnu.trove.map.hash.TObjectFloatHashMap;

import java.util.Map;

/**
 * An implementation of the {@link MutablePositivePrimitivesMap} using the Trove map
 *
 */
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
        // Only keys already present change, so a key found only in minuend is never stored as a
        // negative. For example, 0.5 minus 0.495 gives 0.005, and the key stays removed.
        for (K key : minuend.keySet())
        {
            if (troveMap.contains(key))
            {
                // contains was checked first, so remove returns the stored amount and not Trove's
                // no-entry value.
                float oldValue = troveMap.remove(key);
                float newValue = oldValue - minuend.get(key);
                //entries that drop to 0.01 or below stay removed
                if (newValue > 0.01f)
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
            add(key, value);
        }
    }

    @Override
    public void put(K key, float value)
    {
        if (value < 0.01f)
        {
            //if the number to be inserted
            //is < than the min delta, effectively removing
            //this entry
            troveMap.remove(key);
        }
        else
        {
            troveMap.put(key, value);
        }
    }

    @Override
    public void add(K key, float value)
    {
        // Adds value to the existing amount, or stores value for an absent key, and then floors
        // the result. For example, 0.305 plus -0.3 leaves 0.005, so the key is removed.
        troveMap.adjustOrPutValue(key, value, value);
        if (troveMap.get(key) < 0.01f)
        {
            troveMap.remove(key);
        }
    }

    @Override
    public void remove(K key)
    {
        troveMap.remove(key);
    }

    /**
     * Returns the live backing map, so writes made through it skip the 0.01 floor.
     */
    public TObjectFloatHashMap<K> getTroveMap()
    {
        return troveMap;
    }

    public static <K> MutablePositiveTroveMap<K> create()
    {
        // The third argument is the no-entry value Trove returns for absent keys, and capacity(10)
        // gives 13.
        TObjectFloatHashMap<K> map = new TObjectFloatHashMap<K>(capacity(10), 0.75f, -2.1474836E09F);
        return new MutablePositiveTroveMap<K>(map);
    }

    public static <K> MutablePositiveTroveMap<K> createWithExpectedSize(final int expectedSize)
    {
        TObjectFloatHashMap<K> map = new TObjectFloatHashMap<K>(capacity(expectedSize), 0.75f, -2.1474836E09F);
        return new MutablePositiveTroveMap<K>(map);
    }

    /**
     * Returns an appropriate capacity (internal array size) for a hashed collection with an expected size.
     *
     * @param expectedSize the expected size of the collection
     */
    static int capacity(final int expectedSize)
    {
        if (expectedSize < 3)
        {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30))
        {
            // Adds a third as headroom, so 30 gives 40, and the 2^30 guard keeps the sum within
            // int range.
            return expectedSize + expectedSize / 3;
        }
        return Integer.MAX_VALUE;
    }

    public static <K> MutablePositiveTroveMap<K> create(PositivePrimitivesMap<K> map)
    {
        MutablePositiveTroveMap<K> instance =
                new MutablePositiveTroveMap<K>(new TObjectFloatHashMap<K>(capacity(map.size()), 0.75f, -2.1474836E09F));
        for (K key : map.keySet())
        {
            instance.put(key, map.get(key));
        }
        return instance;
    }

    public static <K> MutablePositiveTroveMap<K> create(Map<K, Float> map)
    {
        MutablePositiveTroveMap<K> instance =
                new MutablePositiveTroveMap<K>(new TObjectFloatHashMap<K>(capacity(map.size()), 0.75f, -2.1474836E09F));
        for (Map.Entry<K, Float> entry : map.entrySet())
        {
            // A null Float value throws NullPointerException when it is unboxed here.
            instance.put(entry.getKey(), entry.getValue());
        }
        return instance;
    }

    public static <K> MutablePositiveTroveMap<K> of(K key, float value)
    {
        MutablePositiveTroveMap<K> instance =
                new MutablePositiveTroveMap<K>(new TObjectFloatHashMap<K>(capacity(1), 0.75f, -2.1474836E09F));
        instance.put(key, value);
        return instance;
    }
}
