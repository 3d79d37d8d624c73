package com.atlassian.rm.jpo.scheduling.util.collection;

/**
 * A primitives map that holds only values of at least 0.01; smaller values are not stored.
 */
public interface PositivePrimitivesMap<K> extends PrimitivesMap<K>
{
}
