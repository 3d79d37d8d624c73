package com.atlassian.rm.jpo.scheduling.util.collection;

/**
 * A primitives map that can be changed and may hold any value.
 */
public interface MutablePrimitivesMap<K> extends PrimitivesMap<K>
{
    void subtract(PositivePrimitivesMap<K> minuend);

    void add(PositivePrimitivesMap<K> summand);

    void put(K key, float value);

    /**
     * Values here are not held to the 0.01 floor of the positive maps.
     */
    void add(K key, float value);
}
