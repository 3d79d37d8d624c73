package com.atlassian.rm.jpo.scheduling.util;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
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
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Helper methods for handling {@link IIdentifiable} objects.
 * 
 */
public abstract class RmIdentifiableUtils
{
    private static final Log LOGGER = Log.with(RmIdentifiableUtils.class);
    
    private RmIdentifiableUtils()
    {
        // not accessible
    }

    /**
     * Creates a set of ids for the given collection of {@link IIdentifiable}s.
     *
     * @param identifiables the collection of identifiables, may be null.
     * @return the set of ids
     */
    public static Set<String> getIds(@Nullable Collection<? extends IIdentifiable> identifiables)
    {
        // A null input gives an immutable empty set, while other inputs give a mutable HashSet, so
        // callers must not add to the result here.
        if (identifiables == null)
        {
            return Collections.emptySet();
        }
        Set<String> ids = Sets.newHashSetWithExpectedSize(identifiables.size());
        for (IIdentifiable identifiable : identifiables)
        {
            // Duplicate IDs collapse, so the result can be smaller than the input.
            ids.add(identifiable.getId());
        }
        return ids;
    }
    
    /**
     * Unlike getIds, this keeps list order and duplicates and does not accept null.
     */
    public static List<String> getOrderedIds(List<? extends IIdentifiable> identifiables)
    {
        List<String> ids = Lists.newArrayListWithCapacity(identifiables.size());
        for (IIdentifiable identifiable : identifiables)
        {
            ids.add(identifiable.getId());
        }
        return ids;
    }
    
    
    /**
     * Returns a new list and leaves the input untouched. The order is ascending by
     * String.compareTo, so it is case sensitive, and a null ID throws.
     */
    public static <T extends IIdentifiable> List<T> sortById(Collection<T> collection)
    {
        Preconditions.checkNotNull(collection, "collection must not be null");
        List<T> list = Lists.newArrayList(collection);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2)
            {
                return o1.getId().compareTo(o2.getId());
            }
        });
        return list;
    }
    
    /**
     * Create a map for accessing the given {@link IIdentifiable}s by ID.
     * Duplicate IDs raise an exception.
     * 
     * @param identifiables the set of identifiables for which a map should be created.
     * @return a map to access the elements in the given set by their IDs.
     * @throws IllegalArgumentException if the given set includes duplicate IDs.
     */
    public static <T extends IIdentifiable> BiMap<String, T> createIdMap(Collection<T> identifiables)
    {
        Preconditions.checkNotNull(identifiables, "set of identifiables must not be null");
        BiMap<String, T> map = HashBiMap.create(identifiables.size());
        for (T identifiable : identifiables)
        {
            String id = identifiable.getId();
            // HashBiMap.put itself throws if the element is already mapped under a different ID.
            // The same element listed twice under one ID returns a non-null previous value and is
            // reported as a duplicate below.
            T previous = map.put(id, identifiable);
            if (previous != null)
            {
                LOGGER.error("encountered duplicate IDs for %s and %s", identifiable, previous);
                throw new IllegalArgumentException("duplicate ID: " + id);
            }
        }
        
        return map;
    }
    
    /**
     * Keeps the input order and drops every element whose ID is in the set.
     */
    public static <T extends IIdentifiable> List<T> getElementsWithoutIds(Set<String> ids, List<T> elements)
    {
        Preconditions.checkNotNull(ids,"id set must not be null");
        Preconditions.checkNotNull(elements,"elements list must not be null");
        List<T> result = Lists.newArrayListWithCapacity(elements.size());
        for (T element : elements)
        {
            if (!ids.contains(element.getId()))
            {
                result.add(element);
            }
        }
        return result;
    }
    
    /**
     * Gets the subset of elements that have an ID from the given set of IDs.
     * @param ids the ids.
     * @param elements the set of elements to be filtered.
     * @return the subset of elements from the given set with the given IDs. The result set will be empty if no elements have any of the IDs, never null.
     */
    public static <T extends IIdentifiable> Set<T> getElementsWithIds(Set<String> ids, Set<T> elements)
    {
        // Neither argument is null-checked here, so null input throws when iterated.
        Set<T> result = Sets.newHashSet();
        for (T element : elements)
        {
            if (ids.contains(element.getId()))
            {
                result.add(element);
            }
        }
        return result;
    }
    
    
    /**
     * Gets the subset of elements that have the given ID.
     * @param id the id.
     * @param elements the set of elements to be filtered.
     * @return the subset of elements from the given set with the given ID. The result set will be empty if no element has the ID, never null.
     */
    public static <T extends IIdentifiable> Set<T> getElementsWithId(String id, Set<T> elements)
    {
        return getElementsWithIds(Sets.newHashSet(id),elements);
    }
    
    /**
     * Gets the subset of elements that have an ID from the given set of IDs. Use
     * this method if the elements from the original set are not type extending
     * IIdentifiable, but there exists a map from ids to the elements.
     * 
     * @param ids the ids.
     * @param itemMap the map from ids to elements.
     * @return the elements found for the given IDs, never null.
     */
    public static <T> Set<T> getElementsWithIds(
            Collection<String> ids,
            Map<String, T> itemMap)
    {
        Set<T> result = Sets.newHashSet();
        for (String id : ids)
        {
            // IDs absent from the map, or mapped to null, are skipped without notice.
            T item = itemMap.get(id);
            if (item != null)
            {
                result.add(item);
            }
        }
        return result;
    }
    
    
    /**
     * Gets the element with the given ID from the set.
     * 
     * @param id the id to look for.
     * @param set the elements to search.
     * @return the first element with the given ID, or absent if there is none.
     */
    public static <T extends IIdentifiable> Optional<T> tryFindElementWithId(String id, Collection<T> set)
    {
        // Linear scan that returns the first match in the collection's iteration order. The id
        // must not be null, since equals is called on it.
        for (T element : set)
        {
            if (id.equals(element.getId()))
            {
                return Optional.of(element);
            }
        }
        return Optional.absent();
    }

    
    /**
     * Converts a map with {@link IIdentifiable} keys to a map with keys that are
     * identifiers. Note: If {@code identifiableMap} contains multiple keys with the same identifier,
     * only one of those items will remain in the result map.
     *
     * @param identifiableMap the map to convert. Must not be null.
     * @param <K> the type of the {@link IIdentifiable} keys.
     * @param <T> the type of the map values.
     * @return a map with identifier keys, never null.
     * @throws NullPointerException if {@code identifiableMap} is null.
     */
    public static <K extends IIdentifiable, T> Map<String, T> getStringKeyedMap(Map<K, T> identifiableMap)
    {
        Preconditions.checkNotNull(identifiableMap, "map must not be null");

        Map<String, T> stringMap = Maps.newHashMap();
        for (Map.Entry<K, T> identifiableEntry : identifiableMap.entrySet())
        {
            // Keys sharing an ID overwrite each other, so which value survives depends on the
            // input map's iteration order.
            stringMap.put(identifiableEntry.getKey().getId(), identifiableEntry.getValue());
        }
        return stringMap;
    }

    /**
     * Finds the index of the item with {@code id} in {@code identifiables}.
     * 
     * @param id the item id
     * @param identifiables the list of {@link IIdentifiable items}
     * @return the index
     * @throws IllegalArgumentException if no item with a matching id could be found
     */
    public static <K extends IIdentifiable> int getIndex(String id, List<K> identifiables)
    {
        // Returns the first matching position when the list holds the ID more than once.
        for (int i = 0; i < identifiables.size(); i++)
        {
            if (id.equals(identifiables.get(i).getId()))
            {
                return i;
            }
        }
        
        // Thrown without a message when no item has the ID.
        throw new IllegalArgumentException();
    }
    
    
    public static <K extends IIdentifiable, V extends IIdentifiable> Map<String, Set<String>> getIdsMap(
                                            Map<K, Set<V>> map)
    {
        Map<String, Set<String>> ids = Maps.newHashMapWithExpectedSize(map.size());
        for (Map.Entry<K, Set<V>> entry : map.entrySet())
        {
            // Each value set is reduced to its IDs, and a null value set becomes an empty set via
            // getIds.
            ids.put(entry.getKey().getId(), getIds(entry.getValue()));
        }
        return ids;
    }
}
