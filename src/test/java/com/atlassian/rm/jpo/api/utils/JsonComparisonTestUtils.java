/*
 * Compares two JSON documents structurally and reports the paths where they differ. The public
 * deepDiff parses each side with Jackson into plain maps, lists and scalars, then the private
 * overloads recurse: objects are compared over the union of their keys, arrays are sorted and
 * compared index by index, and any other pair, or a value present on one side only, is recorded as
 * a Diff with its dotted path. The collected Diffs are filtered to those whose sides differ and
 * indexed by path. assertDifferences then checks the differing paths against an expected set of
 * ignored fields.
 */
package com.atlassian.rm.jpo.api.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Lists;

public class JsonComparisonTestUtils {
    /**
     * Orders values of different types by class name and comparable values by value; maps inside
     * arrays keep their order.
     */
    private static final Comparator GENERAL_COMPARATOR = (Object o1, Object o2) -> {
        // Values of different classes order by class name, e.g. an Integer sorts before a String
        // because "java.lang.Integer" < "java.lang.String".
        if (o1 != null && o2 != null && o1.getClass() != o2.getClass()) {
            return o1.getClass().getName().compareTo(o2.getClass().getName());
        }
        // Same-class comparables, such as two Strings or two Integers, use their natural order.
        if (o1 instanceof Comparable && o2 instanceof Comparable) {
            Comparable c1 = (Comparable) o1;
            Comparable c2 = (Comparable) o2;
            return c1.compareTo(c2);
        }
        // Values of the same type that are not Comparable, such as objects, keep their order (the
        // sort is stable), so they are paired by position; nulls come first.
        return Boolean.compare(o1 != null, o2 != null);
    };

    public static void assertDifferences(final Set<String> ignoredFields, Map<String, Diff> mapDiff) {
        // Passes only when the differing paths are exactly ignoredFields: an unignored difference
        // fails, and so does an ignored path that turns out not to differ.
        if (!mapDiff.keySet().equals(ignoredFields)) {
            Map<String, Diff> diffFound = Maps.filterKeys(mapDiff, key -> !ignoredFields.contains(key));
            String errDiff = StringUtils.join(diffFound, " \n ");
            String ignoredFieldsStr = StringUtils.join(ignoredFields, " \n \t");
            throw new AssertionError("JSON assertion error: \n \n IGNORED FIELDS: \n \t" + ignoredFieldsStr + "\n \n DIFFERENCES FOUND:\n " + errDiff);
        }
    }

    public static Map<String, Diff> deepDiff(String left, String right) throws IOException {
        ByteArrayInputStream leftBays = new ByteArrayInputStream(left.getBytes((Charset.defaultCharset())));
        ByteArrayInputStream rightBays = new ByteArrayInputStream(right.getBytes((Charset.defaultCharset())));
        return deepDiff(leftBays, rightBays);
    }

    public static Map<String, Diff> deepDiff(InputStream left, InputStream right) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        // Reading into Object gives maps for JSON objects, lists for arrays, and Strings, numbers,
        // Booleans or null for scalars.
        Object listLeft = objectMapper.readValue(left, Object.class);
        Object listRight = objectMapper.readValue(right, Object.class);
        // The root is "$", so key b inside top-level key a is reported as "$.a.b".
        List<String> path = Lists.newArrayList("$");
        List<Diff> diffs = Lists.newArrayList();
        // A JSON null root becomes empty, the same as an absent value.
        Optional<Object> optLeft = Optional.ofNullable(listLeft);
        Optional<Object> optRight = Optional.ofNullable(listRight);
        return deepDiff(optLeft, optRight, diffs, path);
    }

    /**
     * A missing key and a key holding null both give an empty Optional, so they are not told
     * apart; null on both sides is recorded but later counts as equal.
     */
    private static void deepDiff(Map<String, ?> left, Map<String, ?> right, List<Diff> diffs, List<String> parentPath) {
        for (String key : getAllKeys(left, right)) {
            Optional leftValue = Optional.ofNullable(left.get(key));
            Optional rightValue = Optional.ofNullable(right.get(key));
            List path = newPath(parentPath, key);
            if (isBothPresent(leftValue, rightValue)) {
                // Recursion goes through the Optional overload, which appends to the shared diffs
                // list; the map it returns is discarded here, and only the outermost call's map
                // reaches the caller.
                deepDiff(leftValue, rightValue, diffs, path);
            } else {
                Diff diff = new Diff(path, leftValue, rightValue);
                diffs.add(diff);
            }
        }
    }

    /**
     * Both arrays are sorted in place first, so the order of comparable values is ignored; objects
     * are paired in their order. The path indexes refer to sorted positions.
     */
    private static void deepDiff(List<Object> listLeft, List<Object> listRight, List<Diff> diffs, List<String> parentPath) {
        listLeft.sort(GENERAL_COMPARATOR);
        listRight.sort(GENERAL_COMPARATOR);
        // Runs to the longer length, e.g. [1,2] against [1] gives a one-sided Diff at "$.[1]".
        for (int i = 0; i < Math.max(listLeft.size(), listRight.size()); i++) {
            Optional<Object> itemLeft = getValue(listLeft, i);
            Optional<Object> itemRight = getValue(listRight, i);
            String key = "[" + i + "]";
            List newPath = newPath(parentPath, key);
            if (isBothPresent(itemLeft, itemRight)) {
                deepDiff(itemLeft, itemRight, diffs, newPath);
            } else {
                Diff diff = new Diff(newPath, itemLeft, itemRight);
                diffs.add(diff);
            }
        }
    }

    private static Map<String, Diff> deepDiff(Optional<Object> optLeft, Optional<Object> optRight, List<Diff> diffs, List<String> path) {
        // The Diff is built up front but recorded only when the pair is not two lists or two maps;
        // a list against a map, for example, is recorded as one Diff of the whole values.
        Diff diff = new Diff(path, optLeft, optRight);
        if (isBothPresent(optLeft, optRight)) {
            Object leftObject = optLeft.get();
            Object rightObject = optRight.get();
            if (isBothLists(leftObject, rightObject)) {
                deepDiff((List) leftObject, (List) rightObject, diffs, path);
            } else if (isBothMaps(leftObject, rightObject)) {
                deepDiff((Map) leftObject, (Map) rightObject, diffs, path);
            } else {
                // Scalars are recorded whether equal or not; excludeEquals drops matching ones,
                // using equals, so 1 and 1.0 (Integer against Double) count as different.
                diffs.add(diff);
            }
        } else {
            diffs.add(diff);
        }

        // Collections2.filter returns a filtered view over diffs rather than a new list.
        Collection<Diff> differences = excludeEquals(diffs);
        return toMap(differences);
    }

    private static Set<String> getAllKeys(Map<String, ?> left, Map<String, ?> right) {
        Set<String> fullKeys = new HashSet<>(left.keySet());
        fullKeys.addAll(right.keySet());
        return fullKeys;
    }

    private static boolean isBothLists(Object leftValue, Object rightValue) {
        return leftValue instanceof List && rightValue instanceof List;
    }

    private static boolean isBothMaps(Object leftValue, Object rightValue) {
        return leftValue instanceof Map && rightValue instanceof Map;
    }

    private static boolean isBothPresent(Optional<Object> itemLeft, Optional<Object> itemRight) {
        return itemLeft.isPresent() && itemRight.isPresent();
    }

    private static Optional<Object> getValue(List list, int i) {
        if (list.size() > i) {
            return Optional.ofNullable(list.get(i));
        } else {
            return Optional.empty();
        }
    }

    private static List<String> newPath(List<String> previousKeys, String key) {
        List<String> list = Lists.newArrayList(previousKeys);
        list.add(key);
        return list;
    }

    private static Collection<Diff> excludeEquals(List<Diff> diffs) {
        return Collections2.filter(diffs, input -> !input.isEquals());
    }

    private static ImmutableMap<String, Diff> toMap(Collection<Diff> differences) {
        // uniqueIndex throws IllegalArgumentException if two Diffs share the same path string.
        return Maps.uniqueIndex(differences, Diff::getStringPath);
    }

    public static class Diff {
        private static final char SEPARATOR = '.';

        private Optional<Object> right;
        private Optional<Object> left;
        private String stringPath;

        public Diff(List path, Optional<Object> left, Optional<Object> right) {
            this.right = right;
            this.left = left;
            stringPath = StringUtils.join(path, SEPARATOR);
        }

        public String getStringPath() {
            return stringPath;
        }

        public boolean isEquals() {
            // Compares the Optionals, so two empties are equal and present values use equals,
            // which for maps and lists compares contents.
            return right != null && left != null && right.equals(left);
        }

        public Optional<Object> getRight() {
            return right;
        }

        public Optional<Object> getLeft() {
            return left;
        }

        @Override
        public String toString() {
            // left is shown as expected and right as actual, so deepDiff's first argument is the
            // expected JSON.
            return " \n \t expected  : " + left.orElse("[absent]") + " \n \t actual    : " + right.orElse("[absent]");
        }
    }
}
