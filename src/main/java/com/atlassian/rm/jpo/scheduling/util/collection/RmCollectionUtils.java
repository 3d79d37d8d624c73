/*
 * Offers factory methods that hide the Trove map classes behind the primitives map interfaces,
 * each delegating to the matching class's factory.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import com.google.common.base.Optional;

/**
 * Factories for the primitives maps.
 */
public abstract class RmCollectionUtils
{
    private RmCollectionUtils()
    {
    }

    public static <K> MutablePositivePrimitivesMap<K> newMutablePositiveMap()
    {
        return MutablePositiveTroveMap.create();
    }

    public static <K> MutablePositivePrimitivesMap<K> newMutablePositiveMap(final int expectedSize)
    {
        return MutablePositiveTroveMap.createWithExpectedSize(expectedSize);
    }

    public static <K> MutablePositivePrimitivesMap<K> newMutablePositiveMap(final PositivePrimitivesMap<K> map)
    {
        return MutablePositiveTroveMap.create(map);
    }

    /**
     * Unlike the others, the returned map is not restricted to positive values.
     */
    public static <K> MutablePrimitivesMap<K> newMutableMap(final int expectedSize)
    {
        return MutablePrimitivesTroveMap.create(expectedSize);
    }

    /**
     * Absent when the given map has no entry of at least 0.01.
     */
    public static <K> Optional<ImmutableNonEmptyPositivePrimitivesMap<K>> tryCreate(final PositivePrimitivesMap<K> map)
    {
        return ImmutableNonEmptyPositiveTroveMap.tryCreate(map);
    }
}
