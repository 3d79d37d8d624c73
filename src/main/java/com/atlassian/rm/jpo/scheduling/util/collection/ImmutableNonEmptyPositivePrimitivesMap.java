package com.atlassian.rm.jpo.scheduling.util.collection;

/**
 * A positive primitives map with at least one entry that never changes.
 */
public interface ImmutableNonEmptyPositivePrimitivesMap<K> extends PositivePrimitivesMap<K>
{
}
