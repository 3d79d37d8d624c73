/*
 * Static helpers for the scheduling math: grouping values into per-key sets or lists, summing
 * doubles per key, tolerance comparisons, array concatenation and prefix sums.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.math;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils {

    /**
     * 10E-4 is 0.001, the tolerance that isFractional uses.
     */
    public static final double EPS = 10E-4d;

    /**
     * Returns whether the value was newly added; for a key not yet present it creates the set and
     * returns true.
     */
    public static <K, V> boolean addToKeyedSets(final Map<K, Set<V>> map, final K key, final V value) {
        if (map.containsKey(key)) {
            return map.get(key).add(value);
        } else {
            final Set<V> newSet = Sets.newHashSet();
            final boolean contained = newSet.add(value);
            map.put(key, newSet);
            return contained;
        }
    }

    public static <K, V> boolean addToKeyedLists(final Map<K, List<V>> map, final K key, final V value) {
        if (map.containsKey(key)) {
            return map.get(key).add(value);
        } else {
            final List<V> newList = Lists.newArrayList();
            final boolean contained = newList.add(value);
            map.put(key, newList);
            return contained;
        }
    }

    public static <K> void addDoublesKeywise(final Map<K, Double> map, final K key, final double value) {
        if (map.containsKey(key)) {
            final double newValue = map.get(key) + value;
            map.put(key, newValue);
        } else {
            map.put(key, value);
        }
    }

    /**
     * Neither input map is changed, and keys present in both maps get the sum, e.g. {a:1} and
     * {a:2, b:3} give {a:3, b:3}.
     */
    public static <K> Map<K, Double> createAddedMap(final Map<K, Double> map1, final Map<K, Double> map2) {
        final Map<K, Double> merged = Maps.newHashMap();
        merged.putAll(map1);

        for (Map.Entry<K, Double> entry : map2.entrySet()) {
            addDoublesKeywise(merged, entry.getKey(), entry.getValue());
        }

        return merged;
    }

    public static boolean fuzzyEquals(final double d1, final double d2, final double eps) {
        return Math.abs(d1 - d2) < eps;
    }

    public static double sumDoubles(double... values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Null entries are skipped, and each value is converted to float before it is added.
     */
    public static double sumDoubles(Collection<Double> values) {
        Preconditions.checkNotNull(values, "value collection must not be null");
        double sum = 0;
        for (Double value : values) {
            if (value == null) {
                continue;
            }
            sum += value.floatValue();
        }
        return sum;
    }

    /**
     * Values within EPS of the nearest whole number count as whole: 2.0005 is not fractional, 2.01
     * is.
     */
    public static boolean isFractional(final double value) {
        return (Math.abs(value - Math.round(value))) > EPS;
    }

    /**
     * The result's element type comes from the runtime class of first, so arraycopy throws if
     * second's elements do not fit that type.
     */
    public static <T> T[] concatenate (T[] first, T[] second) {
        int firstLen = first.length;
        int secondLen = second.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(first.getClass().getComponentType(), firstLen+secondLen);
        System.arraycopy(first, 0, c, 0, firstLen);
        System.arraycopy(second, 0, c, firstLen, secondLen);

        return c;
    }

    /**
     * Prefix sums, e.g. [2, 3, 1] gives [2, 5, 6]; an empty input throws because values[0] is
     * read.
     */
    public static double[] createCumulativeArray(final double[] values) {
        double[] cumulated = new double[values.length];
        cumulated[0] = values[0];
        for (int i = 1; i < values.length; i++) {
            cumulated[i] = values[i] + cumulated[i-1];
        }
        return cumulated;
    }

    public static double[] createArray(final int length, final double value) {
        final double[] array = new double[length];

        for (int i = 0; i < length; i++) {
            array[i] = value;
        }

        return array;
    }
}
