/*
 * Static helpers that gather resource types, work assignments, resource groups and slot positions
 * from the scheduling model. The collection helpers fold their inputs into new HashSets or
 * HashMaps, so duplicates collapse by equals. getNeededSkillsMap is the exception: its values are
 * Guava intersection views that track both input sets. The slot helpers delegate to the group's
 * own slot lookup.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

@Immutable
public abstract class RmSchedulingUtils {

  private final static Log LOGGER = Log.with(RmSchedulingUtils.class);

  /**
   * Maps each resource to the needed types it has. A resource with none of them still gets an
   * entry holding an empty view. Example: resource types {a, b} and needed {b, c} give {b}.
   */
  public static Map<IMutableResource, Set<IResourceType>> getNeededSkillsMap(Set<IMutableResource> mutableResources,
      Set<IResourceType> neededResourceTypes) {
    Preconditions.checkNotNull(mutableResources, "set of mutable resources must not be null");
    Preconditions.checkNotNull(neededResourceTypes, "set of needed resource types must not be null");
    Map<IMutableResource, Set<IResourceType>> neededSkillsMap = Maps.newHashMap();
    for (IMutableResource resource : mutableResources) {
      neededSkillsMap.put(resource, Sets.intersection(resource.getResourceTypes(), neededResourceTypes));
    }
    return neededSkillsMap;
  }

  /**
   * Union of the types of all elements; an empty collection returns an empty set.
   */
  public static <T extends IHasResourceTypes> Set<IResourceType> getMergedResourceTypes(Collection<T> resourceTypeElements) {
    Preconditions.checkNotNull(resourceTypeElements, "elements must not be null");
    LogUtil.debugCollection(LOGGER, "get resource types from elements: %s", resourceTypeElements);
    Set<IResourceType> allResourceTypes = Sets.newHashSet();
    for (T element : resourceTypeElements) {
      allResourceTypes.addAll(element.getResourceTypes());
    }
    LogUtil.debug(LOGGER, "return needed resource types: %s", allResourceTypes);
    return allResourceTypes;
  }

  /**
   * An assignment shared by several assignables appears once, by equals.
   */
  public static Set<IWorkAssignment> getWorkAssignments(Set<? extends IWorkAssignable> workAssignables) {
    Preconditions.checkNotNull(workAssignables, "work units must not be null");
    Set<IWorkAssignment> assignments = Sets.newHashSet();
    for (IWorkAssignable assignable : workAssignables) {
      assignments.addAll(assignable.getWorkAssignments());
    }
    return assignments;
  }

  /**
   * Only items typed ActivitySet are read, and the cast relies on that type tag matching the
   * concrete class. Every activity of one item shares the same group set instance. An activity
   * found in several items keeps the groups of the last item iterated. A null collection throws
   * NullPointerException, because there is no precondition check.
   */
  public static Map<IActivity, Set<IResourceGroup>> getPossibleActivityAssignments(
      Collection<IProcessingItem> processingItems) {
    Map<IActivity, Set<IResourceGroup>> map = Maps.newHashMap();
    for (IProcessingItem item : processingItems) {
      if (item.getProcessingItemType().equals(ProcessingItemType.ActivitySet)) {
        IActivitySet activitySet = (IActivitySet) item;
        AssignmentRestriction assignment = item.getAssignmentRestriction();
        Set<IResourceGroup> assignableResourceGroups = getResourceGroups(assignment.getResourcePools());
        List<IActivity> activities = activitySet.getActivities();
        for (IActivity activity : activities) {
          map.put(activity, assignableResourceGroups);
        }
      }
    }
    return map;
  }

  private static Set<IResourceGroup> getResourceGroups(Set<IResourcePool> resourcePools) {
    Set<IResourceGroup> groups = Sets.newHashSet();
    for (IResourcePool pool : resourcePools) {
      groups.add(pool.getResourceGroup());
    }
    return groups;
  }

  /**
   * Float sum of the assigned work units; an empty set gives 0, and large sums lose precision in
   * float.
   */
  public static float getWorkLoadSum(Set<IWorkAssignment> set) {
    float sum = 0;
    for (IWorkAssignment statistic : set) {
      sum += statistic.getAssignedWorkUnits();
    }
    return sum;
  }

  /**
   * The first slot of the group that work released at the time may use: the next valid one when
   * work may only start at a slot's start, else the one that holds the time.
   */
  public static IWorkSlot getFirstWorkSlot(IResourceGroup group, int releaseTime) {
    return group.isWorkSlotStrict() ? group.getNextValidWorkSlotForReleaseTime(releaseTime)
        : group.getSlotOrNextForTimeStep(releaseTime);
  }

  /**
   * The index of the last slot of the group that ends by the time bound.
   */
  public static int getLastSlotIndexEndingBy(IResourceGroup group, int upperTimeBound) {
    // Example: if the slot found for bound 20 has index 3 and ends at 25, it overruns the bound,
    // so index 2 is returned. If the found slot has index 0 and overruns, the result is -1.
    IWorkSlot lastSlot = group.getSlotOrNextForTimeStep(upperTimeBound);
    return lastSlot.getEnd() <= upperTimeBound ? lastSlot.getIndex() : lastSlot.getIndex() - 1;
  }

  /**
   * Returns true at the first unlimited resource found; no pools, or pools without resources, give
   * false.
   */
  public static boolean hasUnlimitedResource(Set<IMutableResourcePool> mutableResourcePools) {
    for (IMutableResourcePool pool : mutableResourcePools) {
      Set<IMutableResource> mutableResources = pool.getMutableResources();
      for (IMutableResource resource : mutableResources) {
        if (resource.isUnlimitedAvailable()) {
          return true;
        }
      }
    }
    return false;
  }
}
