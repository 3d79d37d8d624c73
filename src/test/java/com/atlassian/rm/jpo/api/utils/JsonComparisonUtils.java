/*
 * Compares two JSON documents, parsed by Jackson into maps, lists and scalars, and reports where
 * they differ, keyed by a dotted path such as "$.items.[1]". The public deepDiff entry points
 * parse both sides and start a recursive walk at "$". The private overloads dispatch on Optional
 * values, maps (walked over the union of keys) and lists (sorted, then paired by index), and all
 * of them append to one shared list of Diff records. Leaf pairs, mismatched pairs and one-sided
 * values each become a Diff, and equal ones are filtered out only when the result map is built.
 * assertDifferences then checks that the differing paths are exactly an expected set of ignored
 * fields.
 */
package com.atlassian.rm.jpo.api.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Lists;

public class JsonComparisonUtils {

    private static final Comparator GENERAL_COMPARATOR = (Object o1, Object o2) -> {
        // Values of different types, such as an Integer and a String, are ordered by class name
        // and never reach compareTo.
        if (o1 != null && o2 != null && o1.getClass() != o2.getClass()) {
            return o1.getClass().getName().compareTo(o2.getClass().getName());
        }
        if((o1 instanceof Comparable) && (o2 instanceof Comparable)) {
            Comparable c1 = (Comparable)o1;
            Comparable c2 = (Comparable)o2;
            return c1.compareTo(c2);
        }
        // Values of the same type that are not Comparable, such as maps or lists, keep their
        // order (the sort is stable), so they are paired by position; nulls come first.
        return Boolean.compare(o1 != null, o2 != null);
    };

    /**
     * Passes only when the differing paths equal ignoredFields exactly, so an ignored field that
     * turns out not to differ also fails. For example, with ignoredFields {"$.id"} and no
     * differences, the assertion throws with an empty set of found differences. The message shows
     * only the differences outside the ignored fields.
     */
    public static void assertDifferences(Set<String> ignoredFields, Map<String, JsonComparisonUtils.Diff> mapDiff) {
        if(!mapDiff.keySet().equals(ignoredFields)) {
            Map<String, JsonComparisonUtils.Diff> diffFound = Maps.filterKeys(mapDiff,
                                                                              key -> !ignoredFields.contains(key));
            String errDiff = StringUtils.join(diffFound, " \n ");
            String ignoredFieldsStr = StringUtils.join(ignoredFields, " \n \t");
            throw new AssertionError("JSON assertion error: \n \n IGNORED FIELDS: \n \t" + ignoredFieldsStr +
                                             "\n \n DIFFERENCES FOUND:\n " + errDiff);
        }

    }

    public static Map<String, JsonComparisonUtils.Diff> deepDiff(String left,
                                                           String right) throws IOException {
        ByteArrayInputStream leftBays = new ByteArrayInputStream(left.getBytes(Charset.defaultCharset()));
        ByteArrayInputStream rightBays = new ByteArrayInputStream(right.getBytes(Charset.defaultCharset()));
        return deepDiff(leftBays, rightBays);
    }

    public static Map<String, JsonComparisonUtils.Diff> deepDiff(InputStream left,
                                                           InputStream right) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();

        // Jackson maps JSON objects to Map, arrays to List and scalars to boxed types. A literal
        // null yields null, which becomes an absent Optional below.
        Object listLeft = objectMapper.readValue(left, Object.class);
        Object listRight = objectMapper.readValue(right, Object.class);

        // Every reported path starts with the root element "$", and diffs is the single
        // accumulator shared by the whole recursion.
        List<String> path = Lists.newArrayList("$");
        List<Diff> diffs = Lists.newArrayList();
        Optional<Object> optLeft = Optional.fromNullable(listLeft);
        Optional<Object> optRight = Optional.fromNullable(listRight);
        return deepDiff(optLeft, optRight, diffs, path);
    }

    private static void deepDiff(Map<String, ?> left,
                                 Map<String, ?> right,
                                 List<Diff> diffs,
                                 List<String> parentPath) {

        // The union of keys means keys present on only one side are still reported. A key mapped
        // to JSON null and a missing key both give an absent Optional, so {"a":null} against {}
        // yields an absent/absent Diff that counts as equal and is dropped.
        for (String key : getAllKeys(left, right)) {
            Optional leftValue = Optional.fromNullable(left.get(key));
            Optional rightValue = Optional.fromNullable(right.get(key));
            List path = newPath(parentPath, key);

            if (isBothPresent(leftValue, rightValue)) {

                deepDiff(leftValue, rightValue, diffs, path);
            } else {
                Diff diff = new Diff(path, leftValue, rightValue);
                diffs.add(diff);
            }
        }
    }

    private static void deepDiff(List<Object> listLeft,
                                 List<Object> listRight,
                                 List<Diff> diffs,
                                 List<String> parentPath) {
        // Both lists are sorted in place before pairing by index, so the order of comparable
        // values is ignored: [2,1] and [1,2] compare equal. This mutates the parsed lists.
        listLeft.sort(GENERAL_COMPARATOR);
        listRight.sort(GENERAL_COMPARATOR);

        // Example: [3,1] against [1,2,3] sorts to [1,3] and [1,2,3]. Index 0 matches, index 1
        // reports 3 against 2, and index 2 reports absent against 3, because pairing is by
        // position after sorting, not by membership.
        for (int i = 0; i < Math.max(listLeft.size(), listRight.size()); i++) {
            Optional<Object> itemLeft = getValue(listLeft, i);
            Optional<Object> itemRight = getValue(listRight, i);
            // Index keys join into paths like "$.tags.[2]", since Diff puts a dot between every
            // path element.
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

    /**
     * Dispatches on runtime types: two lists or two maps recurse. Scalars, mixed types such as a
     * list against a map, and absence on either side are recorded as a single Diff for this path.
     */
    private static Map<String, Diff> deepDiff(Optional<Object> optLeft,
                                        Optional<Object> optRight,
                                        List<Diff> diffs,
                                        List<String> path) {
        Diff diff = new Diff(path, optLeft, optRight);
        if (isBothPresent(optLeft, optRight)) {
            Object leftObject = optLeft.get();
            Object rightObject = optRight.get();

            if (isBothLists(leftObject, rightObject)) {
                deepDiff((List<Object>) leftObject, (List<Object>) rightObject, diffs, path);
            } else if (isBothMaps(leftObject, rightObject)) {
                deepDiff((Map<String, ?>) leftObject, (Map<String, ?>) rightObject, diffs, path);
            } else {
                diffs.add(diff);
            }
        } else {
            diffs.add(diff);
        }

        // Equal diffs are filtered only here. Recursive calls also build a map from the shared
        // list, but only the outermost call's result reaches callers.
        Collection<Diff> differences = excludeEquals(diffs);
        return toMap(differences);
    }

    private static Set<String> getAllKeys(Map<String, ?> left,
                                          Map<String, ?> right) {
        Set<String> fullKeys = Sets.newHashSet(left.keySet());
        fullKeys.addAll(right.keySet());
        return fullKeys;
    }

    private static boolean isBothLists(Object leftValue,
                                       Object rightValue) {
        return leftValue instanceof List && rightValue instanceof List;
    }

    private static boolean isBothMaps(Object leftValue,
                                      Object rightValue) {
        return leftValue instanceof Map && rightValue instanceof Map;
    }

    private static boolean isBothPresent(Optional<Object> itemLeft,
                                         Optional<Object> itemRight) {
        return itemLeft.isPresent() && itemRight.isPresent();
    }


    /**
     * Returns absent both past the end and for a null element, so a Diff cannot tell these two
     * cases apart.
     */
    private static Optional<Object> getValue(List list,
                                             int i) {
        if (list.size() > i) {
            return Optional.fromNullable(list.get(i));
        } else {
            return Optional.absent();
        }
    }

    private static List<String> newPath(List<String> previousKeys,
                                        String key) {
        // Copies the parent path so that sibling keys do not append to one shared list.
        List<String> list = Lists.newArrayList(previousKeys);
        list.add(key);
        return list;
    }

    private static Collection<Diff> excludeEquals(List<Diff> diffs) {
        return Collections2.filter(diffs, diff -> !diff.isEquals());
    }

    private static ImmutableMap<String, Diff> toMap(Collection<Diff> differences) {
        // Maps.uniqueIndex keys each Diff by its dotted path and throws IllegalArgumentException
        // if two diffs share a path.
        return Maps.uniqueIndex(differences, Diff::getStringPath);
    }




    public static class Diff {

        private final static char SEPARATOR = '.';

        private Optional<Object> right;
        private Optional<Object> left;
        private String stringPath;

        public Diff(List path,
                    Optional<Object> left,
                    Optional<Object> right) {
            this.right = right;
            this.left = left;
            // For the path ["$","a","[0]"] this gives "$.a.[0]".
            this.stringPath = StringUtils.join(path, SEPARATOR);
        }

        public String getStringPath() {
            return stringPath;
        }

        public boolean isEquals() {
            // Optional equality compares the contained values with equals, and two absent sides
            // are equal. So the number 1 and the string "1" differ, while null on both sides
            // counts as equal.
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
            // Left is printed as the expected value and right as the actual one, with "[absent]"
            // for a missing or null side.
            return " \n \t expected  : " + this.left.or("[absent]") +
                    " \n \t actual    : " + this.right.or("[absent]");
        }

    }

}
