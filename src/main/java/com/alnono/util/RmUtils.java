/*
 * Stateless static helpers for collections, numeric arrays and integer intervals. Sets are
 * partitioned into keyed groups, and values are accumulated into map-held sets, lists or doubles.
 * Float and double arrays are rounded, converted and scanned. Intervals are merged or tested for
 * containment, optional values are folded into min, max and sum, and maps are narrowed to key
 * subsets. The methods are independent except that getPartitions builds on addToKeyedSets and
 * filterMapByNullableKeys delegates to filterMapByKeys.
 */
package com.alnono.util;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Doubles;
import com.alnono.util.collection.PositivePrimitivesMap;
import com.alnono.util.collection.PrimitivesMap;
import com.alnono.util.function.IIntegerInterval;
import com.alnono.util.function.IntegerInterval;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public abstract class RmUtils {

    private static final Log LOGGER = Log.with(RmUtils.class);

    /**
     * Number of decimal places kept by round(float); with 1, 2.25f becomes 2.3 under HALF_UP.
     */
    private static final int PRECISION = 1;

    private RmUtils() {
    }

    /**
     * Splits the input element set into partitions by applying the provided assignment function to each of the
     * elements.
     *
     * @param elements the input elements to get partitioned
     * @param assignmentFunction the function to use for the element assignment
     * @return a map of keys to the actual partitions that each key identifies
     */
    public static <T, K> Map<K, Set<T>> getPartitions(Set<T> elements, Function<T, K> assignmentFunction) {
        // Elements whose key is null are dropped with a debug message rather than grouped; for
        // example {1, 2, 3} with x % 2 gives {1=[1, 3], 0=[2]}.
        checkNotNull(elements, "element set must not be null");
        checkNotNull(assignmentFunction, "assignmentFunction must not be null");
        Map<K, Set<T>> partitions = Maps.newHashMap();
        K key;
        for (T element : elements) {
            key = assignmentFunction.apply(element);
            if (key != null) {
                RmUtils.addToKeyedSets(partitions, key, element);
            } else {
                LogUtil.debug(LOGGER, "assignment function delivered null key for element: %s", element);
            }
        }
        return partitions;
    }

    /**
     * Creates a map entry object without the need for a dummy map.
     *
     * @param key the key instance
     * @param value the value instance
     * @return the entry element
     */
    public static <K, V> Entry<K, V> createEntry(K key, V value) {
        // SimpleEntry accepts null keys and values, and its setValue works, so the entry is not
        // fixed once created.
        return new AbstractMap.SimpleEntry<K, V>(key, value);
    }

    /**
     * Checks whether a map has a key with a value greater or equal to 0.01.
     */
    public static <K> boolean hasGeqMinEntry(Map<K, Float> map) {
        checkNotNull(map, "map to check must not be null");
        for (Float value : map.values()) {
            // Null values are skipped, and NaN fails the comparison, so neither can make the
            // result true.
            if (value != null && value >= 0.01F) {
                return true;
            }
        }
        return false;
    }

    public static float[] round(float[] lpSolution) {
        // Writes into a new array, so the input array is never modified.
        float[] rounded = new float[lpSolution.length];
        for (int i = 0; i < lpSolution.length; i++) {
            rounded[i] = round(lpSolution[i]);
        }
        return rounded;
    }

    private static float round(float unrounded) {
        // new BigDecimal(float) widens to double and takes the exact binary value, so rounding
        // sees what the float really holds; NaN or infinite input throws NumberFormatException,
        // and floatValue gives the nearest float to the rounded decimal.
        BigDecimal bd = new BigDecimal(unrounded);
        BigDecimal rounded = bd.setScale(RmUtils.PRECISION, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }

    /**
     * merges the elements of all given collections into one set.
     */
    public static <T> Set<T> mergeToSet(Collection<? extends Collection<T>> collections) {
        // Duplicates across the collections collapse into one element, and the result is a new
        // hash set.
        Set<T> all = Sets.newHashSet();
        for (Collection<T> collection : collections) {
            all.addAll(collection);
        }
        return all;
    }

    public static Set<Integer> getNonZeroIndices(float[] array) {
        checkNotNull(array, "input array must not be null");
        Set<Integer> indices = Sets.newHashSet();
        for (int i = 0; i < array.length; i++) {
            // Negative zero equals 0 and is excluded, while NaN is not equal to 0 and so its index
            // is included.
            if (array[i] != 0) {
                indices.add(i);
            }
        }
        return indices;
    }

    public static float sumDoubles(Iterable<Double> values) {
        checkNotNull(values, "value collection must not be null");
        // Sums in float, so precision is lost compared with adding doubles; null values are
        // skipped, and empty input gives 0.
        float sum = 0;
        for (Double value : values) {
            if (value == null) {
                continue;
            }
            sum += value.floatValue();
        }
        return sum;
    }

    public static <K, V> String toString(Map<K, V> map) {
        checkNotNull(map, "map to join must not be null");
        // For {a=1, b=2} this gives "a=1&b=2" in the map's iteration order; Guava's joiner throws
        // on a null key or value because no null replacement is configured.
        return Joiner.on("&").withKeyValueSeparator("=").join(map);
    }

    public static <K> void addDoublesKeywise(Map<K, Double> map, K key, double value) {
        // For {k=1.5}, adding 2.0 stores 3.5; a key present but mapped to null fails when unboxed.
        if (map.containsKey(key)) {
            double newValue = map.get(key) + value;
            map.put(key, newValue);
        } else {
            map.put(key, value);
        }
    }

    /**
     * expects to get a map of elements mapped to Sets such as a Multimap. This implementation is not using a Multimap
     * to allow dealing with not pre-informed maps or alternative Map implementations
     */
    public static <K, V> boolean addToKeyedSets(Map<K, Set<V>> map, K key, V value) {
        Set<V> set;
        boolean contained;

        // Returns Set.add's result, which is false only when the value was already in the existing
        // set; creating a new set for a key always returns true.
        if (map.containsKey(key)) {
            return map.get(key).add(value);
        } else {
            set = Sets.newHashSet();
            contained = set.add(value);
            map.put(key, set);
            return contained;
        }
    }

    public static <K, V> boolean addToKeyedLists(Map<K, List<V>> map, K key, V value) {
        List<V> set;
        boolean contained;

        // An ArrayList accepts duplicates, so the result is true on both branches.
        if (map.containsKey(key)) {
            return map.get(key).add(value);
        } else {
            set = Lists.newArrayList();
            contained = set.add(value);
            map.put(key, set);
            return contained;
        }
    }

    public static <T extends IIntegerInterval> IIntegerInterval getMergedIntervals(Collection<T> intervals) {
        checkNotNull(intervals, "interval collection must not be null");
        // Empty input returns the shared EMPTY constant instead of building an interval from the
        // sentinel bounds.
        if (intervals.size() == 0) {
            return IntegerInterval.EMPTY;
        }
        // The result is the hull from the smallest start to the largest end, gaps included: [1,3]
        // and [7,9] give [1,9].
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (T interval : intervals) {
            start = Math.min(start, interval.getStart());
            end = Math.max(end, interval.getEnd());
        }
        IIntegerInterval newInterval = new IntegerInterval(start, end);
        return newInterval;
    }

    public static int getOptionalMax(int value, Optional<Integer> optionalValue) {
        if (!optionalValue.isPresent()) {
            return value;
        } else {
            return Math.max(value, optionalValue.get());
        }
    }

    public static long getOptionalMin(long value, Optional<Long> optionalValue) {
        if (!optionalValue.isPresent()) {
            return value;
        } else {
            return Math.min(value, optionalValue.get());
        }
    }

    /**
     * An absent optional counts as unequal, and a null object is rejected up front.
     */
    public static <T> boolean isUnequalToOptional(T object, Optional<T> optionalObject) {
        checkNotNull(object, "object must not be null");
        if (optionalObject.isPresent()) {
            return !object.equals(optionalObject.get());
        }
        return true;
    }

    public static <T> List<T> getReverseOrderWithNumericalValues(final PositivePrimitivesMap<T> map) {
        // Swapping o2 and o1 in the comparison sorts keys by descending value, and
        // Collections.sort is stable, so tied keys keep their key-set order.
        List<T> ordered = Lists.newArrayList(map.keySet());
        Collections.sort(ordered, new Comparator<T>() {

            @Override
            public int compare(T o1, T o2) {
                return Doubles.compare(map.get(o2), map.get(o1));
            }
        });
        return ordered;
    }

    public static <T> List<T> getReverseOrderWithNumericalValues(final PrimitivesMap<T> map) {
        List<T> ordered = Lists.newArrayList(map.keySet());
        Collections.sort(ordered, new Comparator<T>() {

            @Override
            public int compare(T o1, T o2) {
                return Doubles.compare(map.get(o2), map.get(o1));
            }
        });
        return ordered;
    }

    public static <T1 extends IIntegerInterval, T2 extends IIntegerInterval> Set<T2> getContainedIntervals(
            T1 baseInterval, Set<T2> intervals) {
        // Containment is inclusive at both ends: base [2,8] keeps [2,8] and [3,5] but not [1,4].
        final int baseEnd = baseInterval.getEnd();
        final int baseStart = baseInterval.getStart();
        // Sets.filter returns a lazy view, and copying it into a new HashSet fixes the result so
        // later changes to intervals do not affect it.
        Set<T2> intervalsInBaseInterval = Sets.newHashSet(Sets.filter(intervals, new Predicate<T2>() {

            @Override
            public boolean apply(T2 input) {
                if (input == null) {
                    LOGGER.error("found null reference");
                    return false;
                }
                int inputEnd = input.getEnd();
                int inputStart = input.getStart();
                return (inputEnd <= baseEnd) && (inputStart >= baseStart);
            }

        }));
        return intervalsInBaseInterval;
    }

    public static int getMaxEnd(Set<? extends IIntegerInterval> intervals) {
        checkNotNull(intervals, "interval set must not be null");
        // An empty set is rejected so that the Integer.MIN_VALUE starting value is never returned
        // as a result.
        checkArgument(!intervals.isEmpty(), "interval set must not be empty");
        int maxEnd = Integer.MIN_VALUE;
        for (IIntegerInterval interval : intervals) {
            maxEnd = Math.max(maxEnd, interval.getEnd());
        }
        return maxEnd;
    }

    public static int getMinStart(Set<? extends IIntegerInterval> intervals) {
        checkNotNull(intervals, "interval set must not be null");
        checkArgument(!intervals.isEmpty(), "interval set must not be empty");
        int minStart = Integer.MAX_VALUE;
        for (IIntegerInterval interval : intervals) {
            minStart = Math.min(minStart, interval.getStart());
        }
        return minStart;
    }

    /**
     * The float value is widened to double; an out-of-range index throws
     * ArrayIndexOutOfBoundsException, possibly after other indices have already been written,
     * since set order is not defined.
     */
    public static void setCoefficientForIndices(Set<Integer> indices, float value, double[] coefficients) {
        checkNotNull(indices, "indices must not be null");
        checkNotNull(coefficients, "coefficients array must not be null");
        for (int index : indices) {
            coefficients[index] = value;
        }
    }

    /**
     * Returns a view of the map restricted to the keys contained in the given key set.
     */
    public static <K, V> Map<K, V> filterMapByKeys(Map<K, V> unfiltered, final Set<K> keySet) {
        checkNotNull(unfiltered, "input map must not be null");
        checkNotNull(keySet, "filter key set must not be null");
        // Maps.filterKeys returns a live view, so later changes to unfiltered or keySet show
        // through, and putting a key outside keySet into the view throws IllegalArgumentException.
        return Maps.filterKeys(unfiltered, new Predicate<K>() {

            @Override
            public boolean apply(K input) {
                return keySet.contains(input);
            }
        });
    }

    public static <T> Set<T> getMergedMutableSet(Collection<T> collection1, Collection<T> collection2) {
        checkNotNull(collection1, "collection must not be null");
        checkNotNull(collection2, "collection must not be null");
        // Builds a new mutable HashSet, so neither input is changed.
        Set<T> union = Sets.newHashSet(collection1);
        union.addAll(collection2);
        return union;
    }

    /**
     * Returns a view of the map restricted to the keys contained in the given key set.
     *
     * If the key set is null, an empty map is returned.
     */
    public static <K, V> Map<K, V> filterMapByNullableKeys(Map<K, V> unfiltered, @Nullable final Set<K> keySet) {
        if (keySet == null) {
            // A null key set gives a fresh empty HashMap that is not linked to unfiltered, unlike
            // the view returned on the other branch.
            return Maps.<K, V> newHashMap();
        } else {
            return RmUtils.filterMapByKeys(unfiltered, keySet);
        }
    }

    /**
     * Sums a list of values and adds all non-null ones to a total sum. Absent is returned if all input values are null.
     */
    public static Optional<Long> getOptionalSum(Long... nullableSummands) {
        checkNotNull(nullableSummands, "input must not be null");
        // The long sum wraps silently on overflow; (3, null, 4) gives 7, while all-null input or
        // no arguments gives absent.
        long sum = 0;
        boolean nonNullFound = false;
        for (Long nullableSummand : nullableSummands) {
            if (nullableSummand != null) {
                sum += nullableSummand;
                nonNullFound = true;
            }
        }
        if (!nonNullFound) {
            return Optional.absent();
        } else {
            return Optional.of(sum);
        }
    }

    /**
     * Empty input returns true.
     */
    public static boolean isAllFalse(boolean... bools) {
        checkNotNull(bools, "input must not be null");
        for (boolean bool : bools) {
            if (bool) {
                return false;
            }
        }
        return true;
    }

    public static float sum(float... floats) {
        checkNotNull(floats, "input must not be null");
        // Accumulating in float means large inputs can absorb small ones; empty input returns 0.
        float sum = 0;
        for (float value : floats) {
            sum += value;
        }
        return sum;
    }

    public static float[] toFloatArray(double[] doubles) {
        checkNotNull(doubles, "input must not be null");
        float[] floats = new float[doubles.length];
        for (int i = 0; i < floats.length; i++) {
            // Narrowing to float can lose precision, and doubles beyond the float range become
            // infinity.
            floats[i] = toFloat(doubles[i]);
        }
        return floats;
    }

    public static float toFloat(double v) {
        return (float) v;
    }
}
