/*
 * Builds read-only positive maps that always hold at least one entry; tryCreate is the only way
 * in, as the constructor is private.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import com.google.common.base.Optional;

import gnu.trove.map.hash.TObjectFloatHashMap;

/**
 * Trove based {@link ImmutableNonEmptyPositivePrimitivesMap}; it has no mutators.
 */
public class ImmutableNonEmptyPositiveTroveMap<K> extends BaseTroveMap<K> implements ImmutableNonEmptyPositivePrimitivesMap<K>
{
    private ImmutableNonEmptyPositiveTroveMap(final TObjectFloatHashMap<K> troveMap)
    {
        super(troveMap);
    }

    /**
     * Copies the entries of at least 0.01; absent when none is left.
     */
    public static <K> Optional<ImmutableNonEmptyPositivePrimitivesMap<K>> tryCreate(final PositivePrimitivesMap<K> map)
    {
        // The third argument is the no-entry value that get returns for missing keys.
        final TObjectFloatHashMap<K> copy = new TObjectFloatHashMap<K>(MutablePositiveTroveMap.capacity(map.size()), 0.75f, -2.1474836E09F);
        for (final K key : map.keySet())
        {
            final float value = map.get(key);
            // Entries under 0.01 are dropped: {a:0.005, b:2} gives {b:2}, and {a:0.005} alone
            // gives absent.
            if (value >= 0.01f)
            {
                copy.put(key, value);
            }
        }
        // Returning absent here keeps every created map non-empty.
        if (copy.isEmpty())
        {
            return Optional.absent();
        }
        return Optional.<ImmutableNonEmptyPositivePrimitivesMap<K>>of(new ImmutableNonEmptyPositiveTroveMap<K>(copy));
    }
}
