package com.atlassian.rm.jpo.scheduling.util.collection;

/**
 * A positive primitives map that can be changed; entries falling below 0.01 are dropped.
 */
public interface MutablePositivePrimitivesMap<K> extends PositivePrimitivesMap<K>
{
    void subtract(PositivePrimitivesMap<K> minuend);

    void add(PositivePrimitivesMap<K> summand);

    /**
     * A value below 0.01 removes the key instead of being stored.
     */
    void put(K key, float value);

    void add(K key, float value);

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    void remove(K key);
}
