/*
 * Static helpers for objects that expose a string ID through getId. They extract IDs into sets or
 * ordered lists, sort by ID, build a one-to-one ID index, filter elements by whether their ID is
 * in a given set, look elements up by ID, and re-key maps from objects to their IDs. The methods
 * do not call each other, except getElementsWithId, which wraps one ID in a set and delegates to
 * the set-based getElementsWithIds. No state is kept apart from the logger, which only createIdMap
 * uses.
 */
package com.alnono.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class RmIdentifiableUtils {

    private static final Log LOGGER = Log.with(RmIdentifiableUtils.class);

    private RmIdentifiableUtils() {
    }

    /**
     * extracts the set of IDs for collection of identifiable objects.
     */
    public static Set<String> getIds(@Nullable Collection<? extends IIdentifiable> collection) {
        // A null collection yields an empty mutable set rather than an exception, and elements
        // that share an ID collapse into one entry.
        Set<String> ids = Sets.newHashSet();
        if (collection == null) {
            return ids;
        }
        for (IIdentifiable identifiable : collection) {
            ids.add(identifiable.getId());
        }
        return ids;
    }

    /**
     * extracts the ordered list of IDs for a list of identifiable objects.
     */
    public static List<String> getOrderedIds(List<? extends IIdentifiable> identifiables) {
        // Unlike getIds, this keeps input order and duplicate IDs, and a null list fails in the
        // loop instead of giving an empty result.
        List<String> ids = Lists.newArrayList();
        for (IIdentifiable identifiable : identifiables) {
            ids.add(identifiable.getId());
        }
        return ids;
    }

    public static <T extends IIdentifiable> List<T> sortById(Collection<T> collection) {
        checkNotNull(collection, "collection must not be null");
        // Sorting a copy leaves the caller's collection untouched; IDs compare as strings, so "10"
        // sorts before "9".
        List<T> list = Lists.newArrayList(collection);
        Collections.sort(list, new Comparator<T>() {

            @Override
            public int compare(T o1, T o2) {
                return o1.getId().compareTo(o2.getId());
            }
        });
        return list;
    }

    /**
     * Creates an ID-indexed map for a collection of identifiable objects.
     */
    public static <T extends IIdentifiable> BiMap<String, T> createIdMap(Collection<T> identifiables) {
        checkNotNull(identifiables, "set of identifiables must not be null");
        // Besides the explicit duplicate-ID check below, a BiMap also rejects one element bound
        // under two different IDs, because HashBiMap.put throws IllegalArgumentException for a
        // value that is already present.
        BiMap<String, T> map = HashBiMap.create();
        T previous;
        String id;
        for (T identifiable : identifiables) {
            id = identifiable.getId();
            // put returns whatever was stored under this ID before, so a non-null result means two
            // elements share an ID; for IDs "a", "b", "a" the third element fails with "duplicate
            // ID: a" instead of overwriting the first.
            previous = map.put(id, identifiable);
            if (previous != null) {
                LOGGER.error("encoutnered duplicate IDs for %s and %s", identifiable, previous);
                throw new IllegalArgumentException("duplicate ID: " + id);
            }
        }
        return map;
    }

    public static <T extends IIdentifiable> List<T> getElementsWithoutIds(Set<String> ids, List<T> elements) {
        checkNotNull(ids, "id set must not be null");
        checkNotNull(elements, "elements list must not be null");
        // Keeps the input order and any duplicates; an empty ID set returns a full copy of the
        // elements.
        List<T> filteredElements = Lists.newArrayList();
        for (T element : elements) {
            if (!ids.contains(element.getId())) {
                filteredElements.add(element);
            }
        }
        return filteredElements;
    }

    public static <T extends IIdentifiable> Set<T> getElementsWithIds(Set<String> ids, Set<T> elements) {
        // Unlike the list variant there are no null checks, and the result is a new hash set.
        Set<T> filteredElements = Sets.newHashSet();

        for (T element : elements) {
            if (ids.contains(element.getId())) {
                filteredElements.add(element);
            }
        }

        return filteredElements;
    }

    public static <T extends IIdentifiable> Set<T> getElementsWithId(String id, Set<T> elements) {
        // The one-element set makes this return every element whose ID equals id, which can be
        // more than one, because nothing in a Set<T> makes IDs unique.
        return RmIdentifiableUtils.getElementsWithIds(Sets.newHashSet(id), elements);
    }

    public static <T> Set<T> getElementsWithIds(Collection<String> ids, Map<String, T> itemMap) {
        // IDs that are missing from the map or mapped to null are skipped silently, and several
        // IDs mapping to equal values yield a single element.
        Set<T> elements = Sets.newHashSet();
        T element;
        for (String id : ids) {
            element = itemMap.get(id);
            if (element != null) {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * Tries to find an element with the specified ID.
     *
     * @param id the ID to look for
     * @param set the collection to search
     * @return the first element matching the ID, otherwise Optional.absent()
     */
    public static <T extends IIdentifiable> Optional<T> tryFindElementWithId(String id, Collection<T> set) {
        // Linear scan in iteration order; calling id.equals means a null id throws, while elements
        // with a null ID simply never match.
        for (T element : set) {
            if (id.equals(element.getId())) {
                return Optional.of(element);
            }
        }
        return Optional.absent();
    }

    /**
     * Converts an identifiable-keyed map into a string-keyed one.
     *
     * @param identifiableMap Map to convert
     * @return New map <String, T> mapping from identifiable-ID to the map value.
     */
    public static <K extends IIdentifiable, T> Map<String, T> getStringKeyedMap(Map<K, T> identifiableMap) {
        checkNotNull(identifiableMap, "map must not be null");
        Map<String, T> stringMap = Maps.newHashMap();
        for (Entry<K, T> identifiableEntry : identifiableMap.entrySet()) {
            // If two keys share an ID, the entry that comes later in the map's iteration order
            // overwrites the earlier one, so the result can be smaller than the input.
            stringMap.put(identifiableEntry.getKey().getId(), identifiableEntry.getValue());
        }
        return stringMap;
    }

    public static <K extends IIdentifiable> int getIndex(String id, List<K> identifiables) {
        K entry;
        // Returns the first matching position; when no ID matches, it throws an
        // IllegalArgumentException with no message instead of returning a sentinel such as -1.
        for (int i = 0; i < identifiables.size(); i++) {
            entry = identifiables.get(i);
            if (id.equals(entry.getId())) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }
}
