/*
 * Implements the read side of the primitives maps over one Trove object-to-float hash map, which
 * subclasses reach through the package-visible field.
 */
package com.atlassian.rm.jpo.scheduling.util.collection;

import gnu.trove.map.hash.TObjectFloatHashMap;
import gnu.trove.procedure.TObjectFloatProcedure;

import java.util.Set;

/**
 * Read access shared by the Trove based primitives maps.
 */
abstract class BaseTroveMap<K> implements PrimitivesMap<K>
{
    final TObjectFloatHashMap<K> troveMap;

    BaseTroveMap(final TObjectFloatHashMap<K> troveMap)
    {
        this.troveMap = troveMap;
    }

    @Override
    public float get(final K key)
    {
        // A missing key yields the Trove map's no-entry value, not an exception.
        return troveMap.get(key);
    }

    @Override
    public Set<K> keySet()
    {
        return troveMap.keySet();
    }

    @Override
    public boolean containsKey(final K key)
    {
        return troveMap.containsKey(key);
    }

    @Override
    public boolean isEmpty()
    {
        return troveMap.isEmpty();
    }

    @Override
    public int size()
    {
        return troveMap.size();
    }

    @Override
    public float getValueSum()
    {
        // Adds the values as floats in Trove's iteration order, so many small values can lose
        // precision to rounding.
        float sum = 0;
        for (final float value : troveMap.values())
        {
            sum += value;
        }
        return sum;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Compares only the entries, so any two BaseTroveMap subclasses with equal contents are
        // equal.
        return obj instanceof BaseTroveMap && troveMap.equals(((BaseTroveMap<?>) obj).troveMap);
    }

    @Override
    public int hashCode()
    {
        return troveMap.hashCode();
    }

    @Override
    public String toString()
    {
        final StringBuilder string = new StringBuilder("{");
        troveMap.forEachEntry(new TObjectFloatProcedure<K>()
        {
            @Override
            public boolean execute(final K key, final float value)
            {
                // A separator precedes every entry but the first, since only then does the builder
                // hold more than the opening brace.
                string.append(string.length() > 1 ? ", " : "").append(key).append('=').append(value);
                return true;
            }
        });
        return string.append('}').toString();
    }
}
