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
 * Utility methods for interacting with identifiable objects.
 */
public abstract class RmIdentifiableUtils {

  private static final Log LOGGER = Log.with(RmIdentifiableUtils.class);

  private RmIdentifiableUtils() {
    // only static access possible
  }

  /**
   * Transform a collection of identifiables into a set of its Ids.
   * 
   * @param collection the identifiables
   * @return a set of the identifiable Ids.
   */
  public static Set<String> getIds(@Nullable final Collection<? extends IIdentifiable> collection) {
    // A null collection gives an empty set rather than an exception; duplicate ids collapse into
    // one entry.
    if (collection == null) {
      return Collections.emptySet();
    }
    Set<String> ids = Sets.newHashSetWithExpectedSize(collection.size());
    for (IIdentifiable item : collection) {
      ids.add(item.getId());
    }
    return ids;
  }
  
  /**
   * Keeps list order and duplicates, unlike getIds.
   */
  public static List<String> getOrderedIds(List<? extends IIdentifiable> identifiables) {
    List<String> result = Lists.newArrayListWithCapacity(identifiables.size());
    for (IIdentifiable identifiable : identifiables) {
      result.add(identifiable.getId());
    }
    return result;
  }
  
  /**
   * Returns a new list; the input is left unchanged. Ids are compared as strings, so "10" sorts
   * before "9".
   */
  public static <T extends IIdentifiable> List<T> sortById(Collection<T> collection) {
    Preconditions.checkNotNull(collection, "collection must not be null");
    List<T> sorted = Lists.newArrayList(collection);
    Collections.sort(sorted, new Comparator<T>() {

      @Override
      public int compare(T o1, T o2) {
        return o1.getId().compareTo(o2.getId());
      }

    });
    return sorted;
  }

  /**
   * Any repeated id is logged and rejected with IllegalArgumentException. A BiMap also rejects the
   * same element under two ids.
   */
  public static <T extends IIdentifiable> BiMap<String, T> createIdMap(Collection<T> set) {
    Preconditions.checkNotNull(set, "set of identifiables must not be null");
    BiMap<String, T> result = HashBiMap.create(set.size());
    for (T t : set) {
      String id = t.getId();
      T oldT = result.put(id, t);
      if (oldT != null) {
        LOGGER.error("encoutnered duplicate IDs for %s and %s", t, oldT);
        throw new IllegalArgumentException("duplicate ID: " + id);
      }
    }
    return result;
  }

  /**
   * Keeps the input order and drops every element whose id is in the set.
   */
  public static <T extends IIdentifiable> List<T> getElementsWithoutIds(Set<String> ids, List<T> elements) {
    Preconditions.checkNotNull(ids, "id set must not be null");
    Preconditions.checkNotNull(elements, "elements list must not be null");
    List<T> result = Lists.newArrayListWithCapacity(elements.size());
    for (T element : elements) {
      if (!ids.contains(element.getId())) {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Search all identifiables in the provided set for the provided IDs.
   * 
   * @param ids the set of IDs to fetch
   * @param set the identifiables
   * @param <T>
   * @return the resulting elements
   */

  public static <T extends IIdentifiable> Set<T> getElementsWithIds(final Set<String> ids, Set<T> set) {
    final Set<T> result = Sets.newHashSet();
    for (final T elem : set) {
      if (ids.contains(elem.getId())) {
        result.add(elem);
      }
    }
    return result;
  }

  /**
   * Search all identifiables in the provided set for a single provided ID.
   * 
   * @param id the ID
   * @param set the identifiables
   * @param <T>
   * @return the matching elements
   */

  public static <T extends IIdentifiable> Set<T> getElementsWithId(final String id, Set<T> set) {
    return getElementsWithIds(Sets.newHashSet(id), set);
  }

  /**
   * Get elements for provided IDs from a map
   *
   * @param ids the list of IDs to fetch
   * @param itemMap the map containing all elements
   * @param <T>
   * @return the resulting elements
   */
  public static <T> Set<T> getElementsWithIds(Collection<String> ids, Map<String, T> itemMap) {
    final Set<T> result = Sets.newHashSet();
    for (final String id : ids) {
      final T elem = itemMap.get(id);
      if (elem != null) {
        result.add(elem);
      }
    }
    return result;
  }

  /**
   * Searches the collection of IIdentifiable element for an element with the given id. Unlike
   * {@link #getElementsWithId(String, Set)} this function stops at the first match.
   * 
   * @param id The id to search for.
   * @param set The set to search through.
   * @return An {@link Optional} holding the element with the requested id. The Optional will be
   *         {@link Optional#absent} when no element with the given id exists.
   */
  public static <T extends IIdentifiable> Optional<T> tryFindElementWithId(final String id,
      final Collection<T> set) {
    for (final T elem : set) {
      if (id.equals(elem.getId())) {
        return Optional.of(elem);
      }
    }
    return Optional.absent();
  }

  /**
   *
   * @param identifiableMap input map with identifiable keys (mapped to generic objects)
   * @param <T> generic type of objects in the map
   * @param <K> key: identifiable objects
   * @return map with string keys
   */
  public static <K extends IIdentifiable, T> Map<String, T> getStringKeyedMap(final Map<K, T> identifiableMap) {
    Preconditions.checkNotNull(identifiableMap, "map must not be null");
    final Map<String, T> stringMap = Maps.newHashMap();
    for(final Map.Entry<K, T> identifiableEntry : identifiableMap.entrySet()){
      stringMap.put(identifiableEntry.getKey().getId(), identifiableEntry.getValue());
    }
    return stringMap;
  }

  /**
   * Returns the first position with the id and throws IllegalArgumentException with no message
   * when none matches.
   */
  public static <K extends IIdentifiable> int getIndex(final String id, final List<K> identifiables) {
    for(int i = 0; i < identifiables.size(); i++){
      if(id.equals(identifiables.get(i).getId())){
        return i;
      }
    }
    throw new IllegalArgumentException();
  }

}
