package com.atlassian.rm.jpo.scheduling.util.collection;

import java.util.Set;

/**
 * Read access to a map from keys to primitive float values.
 */
public interface PrimitivesMap<K>
{
    /**
     * The value of the key; a key without entry gives the map's no-entry value, a large negative
     * number.
     */
    float get(K key);

    Set<K> keySet();

    /**
     * Check this before get, since get on a missing key does not return 0.
     */
    boolean containsKey(K key);

    boolean isEmpty();

    int size();

    /**
     * Sum of all stored values; 0 for an empty map.
     */
    float getValueSum();
}
