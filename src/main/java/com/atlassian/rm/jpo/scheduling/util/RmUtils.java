package com.atlassian.rm.jpo.scheduling.util;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Doubles;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Contains utility methods.
 */
@Immutable
public abstract class RmUtils
{
    private static final Log LOGGER = Log.with(RmUtils.class);
    private static final int PRECISION = 1;

    private RmUtils() {}


    public static <K1, K2, V> void addToKeyedMaps(Map<K1, Map<K2, V>> mapping, K1 key1, K2 key2, V value)
    {
        if (mapping.containsKey(key1))
        {
            mapping.get(key1).put(key2, value);
        }
        else
        {
            final Map<K2, V> newMap = Maps.newHashMap();
            newMap.put(key2, value);
            mapping.put(key1, newMap);
        }
    }

    /**
     * Partitions elements based on a partitioning key. If the partition function returns a null partitioning key,
     * a message is logged and the element is ignored.
     * @param elements elements to partition
     * @param assignmentFunction partition key function
     * @param <T> element type
     * @param <K> partition key type
     * @return partitioned elements by their partition key
     */
    public static <T, K> Map<K, Set<T>> getPartitions(Set<T> elements, Function<T, K> assignmentFunction)
    {
        Preconditions.checkNotNull(elements, "element set must not be null");
        Preconditions.checkNotNull(assignmentFunction, "assignmentFunction must not be null");


        final Map<K, Set<T>> partitions = Maps.newHashMap();
        for (T element : elements)
        {
            final K key = assignmentFunction.apply(element);
            if (key != null)
            {
                addToKeyedSets(partitions, key, element);
            }
            else
            {
                LogUtil.debug(LOGGER, "assignment function delivered null key for element: %s", element);
            }
        }
        return partitions;
    }

    public static <K, V> Map.Entry<K, V> createEntry(K key, V value)
    {
        return new AbstractMap.SimpleEntry<K, V>(key, value);
    }

    public static <K> boolean hasGeqMinEntry(Map<K, Float> map)
    {
        Preconditions.checkNotNull(map, "map to check must not be null");

        for (Float value: map.values())
        {
            // Values below 0.01 count as absent, the same threshold the positive maps use when
            // they drop entries; null values are skipped.
            if(null != value && value >= 0.01F){
                return true;
            }
        }
        return false;
    }

    public static float[] round(float[] lpSolution)
    {
        float[] rounded = new float[lpSolution.length];
        for (int i = 0; i < lpSolution.length; i++)
        {
            rounded[i] = round(lpSolution[i]);
        }
        return rounded;
    }

    private static float round(float unrounded)
    {
        // The float is widened exactly, so binary noise shows up here: 0.15F is slightly below
        // 0.15 and rounds to 0.1, while 0.25F is exact and rounds half up to 0.3.
        final BigDecimal bd = new BigDecimal(unrounded);
        // PRECISION keeps one decimal place, so 2.34 becomes 2.3 and 2.35F, stored just above
        // 2.35, becomes 2.4.
        BigDecimal rounded = bd.setScale(PRECISION, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }


    /**
     * Merges a collection of collections to a single set.
     * @param collections collections to merge
     * @param <T> element type
     * @return merged set
     */
    public static <T> Set<T> mergeToSet(Collection<? extends Collection<T>> collections)
    {
        Set<T> all = Sets.newHashSet();

        for (Collection<T> collection : collections)
        {
            all.addAll(collection);
        }

        return all;
    }


    public static Set<Integer> getNonZeroIndices(float[] array)
    {
        Preconditions.checkNotNull(array, "input array must not be null");
        Set<Integer> indices = Sets.newHashSet();
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] != 0f)
            {
                indices.add(i);
            }
        }
        return indices;
    }

    /**
     * Adds up the given values. Ignores <code>null</code> values.
     * @param values values to be summed up
     * @return the sum of the double values
     */
    public static float sumDoubles(Iterable<Double> values)
    {
        Preconditions.checkNotNull(values, "value collection must not be null");

        float sum = 0;
        for (Double value: values)
        {
            if(value == null)
            {
                continue;
            }
            // Each double is narrowed to float before it is added, so the sum has float precision
            // only.
            sum += value.floatValue();
        }
        return sum;
    }

    public static <K, V> String toString(Map<K, V> map)
    {
        Preconditions.checkNotNull(map, "map to join must not be null");
        return Joiner.on("&").withKeyValueSeparator("=").join(map);
    }

    public static <K> void addDoublesKeywise(Map<K, Double> map, K key, double value)
    {
        if (map.containsKey(key))
        {
            double newValue = map.get(key).doubleValue() + value;
            map.put(key, newValue);
        }
        else
        {
            map.put(key, value);
        }
    }

    public static <K> void addFloatsKeywise(Map<K, Float> map, K key, float value)
    {
        if (map.containsKey(key))
        {
            map.put(key, map.get(key) + value);
        }
        else
        {
            map.put(key, value);
        }
    }

    public static <K, V> boolean addToKeyedSets(Map<K, Set<V>> map, K key, V value)
    {
        boolean contained;
        if (map.containsKey(key))
        {
            // The return value is true when the value was newly added, not when it was already
            // contained.
            contained =  map.get(key).add(value);
        }
        else
        {
            Set<V> newSet = Sets.newHashSet();
            contained = newSet.add(value);
            map.put(key, newSet);
        }
        return contained;
    }

    public static <K, V> boolean addToKeyedLists(Map<K, List<V>> map, K key, V value)
    {
        boolean contained;
        if (map.containsKey(key))
        {
            // Lists always accept the element, so this is always true for list implementations
            // that follow the Collection contract.
            contained =  map.get(key).add(value);
        }
        else
        {
            List<V> newSet = Lists.newArrayList();
            contained = newSet.add(value);
            map.put(key, newSet);
        }
        return contained;
    }

    /**
     *
     * @param intervals interval collection to be merged. Must not contain null-references.
     * @param <T> class of the intervals to be merged
     * @return one interval covering all input intervals. Returns {@link IntegerInterval#EMPTY} for empty argument list.
     */
    public static <T extends IIntegerInterval> IIntegerInterval getMergedIntervals(Collection<T> intervals)
    {
        Preconditions.checkNotNull(intervals, "interval collection must not be null");
        if (intervals.size() == 0)
        {
            return IntegerInterval.EMPTY;
        }
        else
        {
            // The sentinels are overwritten by the first interval because the empty case has
            // already returned.
            int start = Integer.MAX_VALUE;
            int end = Integer.MIN_VALUE;
            for (T interval : intervals)
            {
                start = Math.min(start, interval.getStart());
                end = Math.max(end, interval.getEnd());
            }
            // The result spans any gaps between the inputs: [1,2] and [5,6] merge to [1,6].
            return new IntegerInterval(start, end);
        }
    }

    public static int getOptionalMax(final int value, final Optional<Integer> optionalValue)
    {
        if (!optionalValue.isPresent())
        {
            return value;
        }
        else
        {
            return Math.max(value, optionalValue.get());
        }
    }

    public static long getOptionalMin(final long value, final Optional<Long> optionalValue)
    {
        if (!optionalValue.isPresent())
        {
            return value;
        }
        else
        {
            return Math.min(value, optionalValue.get());
        }
    }

    /**
     * Returns the minimum of two optional long values.
     * If one of the two values is absent, the other is returned.
     * If none of the two values is present, {@link Optional#absent()} is returned.
     *
     * @param value1 optional long value to take the minimum
     * @param value2 optional long value to take the minimum
     * @return the minimum or absent.
     */
    public static Optional<Long> getOptionalMin(final Optional<Long> value1, final Optional<Long> value2)
    {
        if (!value1.isPresent() && !value2.isPresent())
        {
            return Optional.absent();
        }
        else
        {
            // Long.MAX_VALUE stands in for an absent side, so the present value always wins; if
            // the present value is itself Long.MAX_VALUE, that value is returned.
            return Optional.of(Math.min(value1.or(Long.MAX_VALUE), value2.or(Long.MAX_VALUE)));
        }
    }

    /**
     * Checks whether an optional object is present and unequal the given object according to its equals method.
     * For absent optionals, {@code true} is returned.
     * Null violates this method's contract.
     *
     * @param object object to be compared to the optional object.
     * @param optionalObject optional object to be compared
     * @param <T> object type
     * @return whether present and unequal or absent
     */
    public static <T> boolean isUnequalToOptional(T object, Optional<T> optionalObject)
    {
        Preconditions.checkNotNull(object, "object must not be null");

        if (optionalObject.isPresent())
        {
            return !object.equals(optionalObject.get());
        }
        else
        {
            return true;
        }
    }

    public static <T> List<T> getReverseOrderWithNumericalValues(final PositivePrimitivesMap<T> map)
    {
        List<T> ordered = Lists.newArrayList(map.keySet());
        Collections.sort(ordered, new Comparator<T>()
        {
            @Override
            public int compare(final T o1, final T o2)
            {
                // The arguments are swapped to sort descending by value, so a key mapped to 5.0
                // comes before one mapped to 2.0.
                return Doubles.compare(map.get(o2), map.get(o1));
            }
        });

        return ordered;
    }

    /**
     * Gets all intervals from a set that are contained in the base interval (i.e. both start and end of the interval
     * are within or equal to the start and end of the base interval).
     *
     * @param baseInterval base interval against which containment is checked
     * @param intervals intervals to be checked for containment
     * @return all intervals from the given set that are contained in the base interval
     */
    public static <T1 extends IIntegerInterval, T2 extends IIntegerInterval> Set<T2> getContainedIntervals(final T1 baseInterval, Set<T2> intervals)
    {
        final int baseEnd = baseInterval.getEnd();
        final int baseStart = baseInterval.getStart();

        // The filtered view is copied into a new HashSet, so the result does not follow later
        // changes to the input set.
        Set<T2> intervalsInBaseInterval = Sets.newHashSet(Sets.filter(intervals, new Predicate<T2>()
        {
            @Override
            public boolean apply(T2 input)
            {
                if (input == null)
                {
                    LOGGER.error("found null reference");
                    return false;
                }
                int inputEnd = input.getEnd();
                int inputStart = input.getStart();
                // Both bounds are inclusive: for base [2,8], [2,8] is contained and [1,5] is not.
                return inputEnd <= baseEnd && inputStart >= baseStart;
            }
        }));
        return intervalsInBaseInterval;
    }


    /**
     * Gets the maximal end of submitted intervals.
     * Requires that the interval set is not empty.
     * @param intervals intervals to get maximum end from
     * @return the maximal end of the submitted intervals
     */
    public static int getMaxEnd(Set<? extends IIntegerInterval> intervals)
    {
        Preconditions.checkNotNull(intervals, "interval set must not be null");
        Preconditions.checkArgument(!intervals.isEmpty(), "interval set must not be empty");

        int maxEnd = Integer.MIN_VALUE;
        for (IIntegerInterval interval : intervals)
        {
            maxEnd = Math.max(maxEnd, interval.getEnd());
        }
        return maxEnd;
    }

    /**
     * Gets the minimal start of submitted intervals.
     * Requires that the interval set is not empty.
     *
     * @param intervals intervals to get minimum start from
     * @return the minimal start of submitted intervals
     */
    public static int getMinStart(Set<? extends IIntegerInterval> intervals)
    {
        Preconditions.checkNotNull(intervals, "interval set must not be null");
        Preconditions.checkArgument(!intervals.isEmpty(), "interval set must not be empty");

        int minStart = Integer.MAX_VALUE;
        for (IIntegerInterval interval : intervals)
        {
            minStart = Math.min(minStart, interval.getStart());
        }
        return minStart;
    }

    public static void setCoefficientForIndices(Set<Integer> indices, float value, double[] coefficients)
    {
        Preconditions.checkNotNull(indices, "indices must not be null");
        Preconditions.checkNotNull(coefficients, "coefficients array must not be null");

        for (int index : indices)
        {
            // Every index must lie inside the coefficients array, or an
            // ArrayIndexOutOfBoundsException is thrown partway through and the earlier writes
            // remain.
            coefficients[index] = value;
        }
    }

    /**
     * Filters a map by keys that exist in the given key set.
     * @param unfiltered map to be filtered
     * @param keySet filter key set. Each key from the input map must exist in this set to remain in the map.
     * @param <K> key type
     * @param <V> value-type
     * @return a filtered view of the input map
     */
    public static <K, V> Map<K, V> filterMapByKeys(Map<K, V> unfiltered, final Set<K> keySet)
    {
        Preconditions.checkNotNull(unfiltered, "input map must not be null");
        Preconditions.checkNotNull(keySet, "filter key set must not be null");


        // The result is a live view: changes to either the map or the key set show through, and
        // putting a key outside the set throws IllegalArgumentException.
        return Maps.filterKeys(unfiltered, new Predicate<K>()
        {
            @Override
            public boolean apply(K input)
            {
                return keySet.contains(input);
            }
        });
    }

    public static <T> Set<T> getMergedMutableSet(Collection<T> collection1, Collection<T> collection2)
    {
        Preconditions.checkNotNull(collection1, "collection must not be null");
        Preconditions.checkNotNull(collection2, "collection must not be null");

        Set<T> union = Sets.newHashSet(collection1);
        union.addAll(collection2);
        return union;
    }

    public static <K, V> Map<K, V> filterMapByNullableKeys(Map<K, V> unfiltered, @Nullable final Set<K> keySet)
    {
        if(null == keySet)
        {
            // A null key set yields a new empty, mutable map and not a view of the input.
            return Maps.newHashMap();
        }
        return filterMapByKeys(unfiltered, keySet);
    }

    /**
     * Computes the sum of nullable objects. Nulls are skipped, if no non-null object is present, {@link Optional#absent()} is returned.
     *
     * @param nullableSummands summands to be added
     * @return {@link Optional#absent()} iff no non-null object is present
     */
    public static Optional<Long> getOptionalSum(Long... nullableSummands)
    {
        Preconditions.checkNotNull(nullableSummands, "input must not be null");

        long sum = 0;
        boolean nonNullFound = false;

        for (Long nullableSummand : nullableSummands)
        {
            if (nullableSummand != null)
            {
                nonNullFound = true;
                // The sum may overflow silently, wrapping around in long arithmetic.
                sum += nullableSummand.longValue();
            }
        }

        if (!nonNullFound)
        {
            return Optional.absent();
        }
        else
        {
            return Optional.of(sum);
        }
    }

    public static boolean isAllFalse(boolean... bools)
    {
        Preconditions.checkNotNull(bools, "input must not be null");

        for (boolean bool : bools)
        {
            if (bool)
            {
                return false;
            }
        }
        return true;

    }

    public static float sum(float... floats)
    {
        Preconditions.checkNotNull(floats, "input must not be null");

        float sum = 0;
        for (float value : floats)
        {
            sum += value;
        }
        return sum;
    }

    public static float[] toFloatArray(double[] doubles)
    {
        Preconditions.checkNotNull(doubles, "input must not be null");
        float[] floats = new float[doubles.length];
        for (int i = 0; i < floats.length; i++)
        {
            floats[i] = toFloat(doubles[i]);
        }
        return floats;
    }

    public static float toFloat(double v)
    {
        return (float) v;
    }

    public static Optional<Float> toOptionalFloat(Optional<Double> value)
    {
        if (value.isPresent())
        {
            return Optional.of(toFloat(value.get()));
        }
        else
        {
            return Optional.absent();
        }
    }

    public static Optional<String> getOptionalMax(final Optional<String> value1, final Optional<String> value2)
    {
        if (value1.isPresent() && value2.isPresent())
        {
            /* Both are present */
            final String string1 = value1.get();
            final String string2 = value2.get();
            final int compareTo = string1.compareTo(string2);
            // On equal strings the first optional is returned.
            if (compareTo >= 0)
            {
                return value1;
            }
            else
            {
                return value2;
            }
        }
        else if (value1.isPresent())
        {
            /* one is present */
            return value1;
        }
        else if (value2.isPresent())
        {
            return value2;
        }
        else
        {
            /* no one is present */
            return Optional.absent();
        }
    }

    /**
     * Coerces the given long value to its nearest {@code int} value greater or equal to zero.
     * If the argument is greater than {@link Integer#MAX_VALUE}, then the result is
     * {@link Integer#MAX_VALUE}. If its argument is less than zero, then the result is zero.
     *
     * @param number long value to be converted to an int
     * @return a value greater or equal to zero equal to the mathematical integer closest to the given argument.
     */
    public static int toPositiveInt(long number)
    {
        if (number < 0)
        {
            return 0;
        }
        else if (number > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }
        else
        {
            return (int) number;
        }
    }
}
