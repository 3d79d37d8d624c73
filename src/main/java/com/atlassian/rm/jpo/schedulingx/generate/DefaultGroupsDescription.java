/*
 * Holds a groups description as maps keyed by index: group types, each resource's group and each
 * resource's availability. Group membership is derived by filtering the resource-to-group map. The
 * resource count is that map's size, so a resource counts once it has been given a group, whether
 * or not it has an availability.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default implementation of a {@link GroupsDescription} via a Builder
 */
@Immutable
public class DefaultGroupsDescription implements GroupsDescription
{
    private final Map<Integer, GroupsDescriptionGroupType> groupTypeMap;
    private final Map<Integer, Integer> resourceToGroup;
    private final Map<Integer, Float> availabilityMap;

    private DefaultGroupsDescription(final Map<Integer, GroupsDescriptionGroupType> groupTypeMap,
                                     final Map<Integer, Integer> resourceToGroup,
                                     final Map<Integer, Float> availabilityMap)
    {
        this.groupTypeMap = groupTypeMap;
        this.resourceToGroup = resourceToGroup;
        this.availabilityMap = availabilityMap;
    }

    @Override
    public int getGroupCount()
    {
        // Counts distinct group indexes, so indexes have to run from 0 without gaps for a loop up
        // to this count to see every group.
        return groupTypeMap.size();
    }

    @Override
    public GroupsDescriptionGroupType getGroupType(final int index)
    {
        return groupTypeMap.get(index);
    }

    @Override
    public Set<Integer> getResourcesForGroup(final int groupIndex)
    {
        final Integer group = groupIndex;

        // A filtered view of the resources whose group equals groupIndex. For {0→0, 1→1, 2→0},
        // group 0 yields {0, 2}, and an unused group yields an empty set.
        return Maps.filterEntries(resourceToGroup, new Predicate<Map.Entry<Integer, Integer>>()
        {
            @Override
            public boolean apply(final Map.Entry<Integer, Integer> assignmentEntry)
            {
                return group.equals(assignmentEntry.getValue());
            }
        }).keySet();
    }

    @Override
    public float getSlotAvailabilityOfResource(final int resourceIndex)
    {
        // Unboxes the stored Float, so a resource without an availability entry throws
        // NullPointerException.
        return availabilityMap.get(resourceIndex);
    }

    @Override
    public int getResourcesCount()
    {
        return resourceToGroup.size();
    }

    @Override
    public int getGroupForResource(final int resourceIndex)
    {
        // Also unboxes: a resource index with no group throws NullPointerException.
        return resourceToGroup.get(resourceIndex);
    }

    public static class Builder
    {
        private final Map<Integer, GroupsDescriptionGroupType> groupTypeMap = Maps.newHashMap();
        private final Map<Integer, Integer> resourceToGroup = Maps.newHashMap();
        private final Map<Integer, Float> availabilityMap = Maps.newHashMap();

        public Builder addGroup(final int index, final GroupsDescriptionGroupType type)
        {
            groupTypeMap.put(index, type);
            return this;
        }

        /**
         * Reusing a resource index moves that resource to the new group and keeps any availability
         * already set.
         */
        public Builder addResource(final int index, final int groupIndex)
        {
            resourceToGroup.put(index, groupIndex);
            return this;
        }

        /**
         * Same as addResource followed by setAvailability on the same index.
         */
        public Builder addResource(final int index, final int groupIndex, final float availability)
        {
            return addResource(index, groupIndex).setAvailability(index, availability);
        }

        public Builder setAvailability(final int index, final float availability)
        {
            availabilityMap.put(index, availability);
            return this;
        }

        public DefaultGroupsDescription build()
        {
            return new DefaultGroupsDescription(groupTypeMap, resourceToGroup, availabilityMap);
        }
    }
}
