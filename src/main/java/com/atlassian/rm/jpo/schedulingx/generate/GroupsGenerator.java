/*
 * Turns a GroupsDescription into a set of resource groups, one for each group index. For each
 * group it first builds the slot definition, which is two-week sprints for structured groups and
 * unstructured slots otherwise. It then builds every listed resource with a constant availability
 * bound to that same definition, and passes both to ResourceGroupFactory. Every identifier and
 * name is the decimal string of a group or resource index, and each resource gets a supply of 1.0
 * of the dummy resource type.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ConstantPositiveAvailability;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ResourceGroupFactory;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.UnstructuredSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyScrumWorkSlots;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.Resource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.collect.Sets;

import java.util.Set;

public class GroupsGenerator
{
    public Set<IResourceGroup> generateResourceGroups(final GroupsDescription description)
    {
        Set<IResourceGroup> groups = Sets.newHashSet();
        // Indexes run from 0 up to getGroupCount, excluding it, so a count of 0 yields an empty
        // set.
        for (int groupIndex = 0; groupIndex < description.getGroupCount(); groupIndex++)
        {
            switch (description.getGroupType(groupIndex))
            {
                case Structured:
                    groups.add(createStructuredGroup(groupIndex, description));
                    break;
                case Unstructured:
                    groups.add(createContinuousGroup(groupIndex, description));
                    break;
            }
        }
        return groups;
    }

    private static IResourceGroup createContinuousGroup(int groupIndex, GroupsDescription description)
    {
        final WorkSlotsDefinition slotFunction = createUnstructuredSlots(groupIndex, description);
        // The group id and both name arguments are the index as a string; index 3 gives "3" for
        // all three.
        return ResourceGroupFactory.createResourceGroup(String.valueOf(groupIndex),
                createWorkResources(groupIndex, description, slotFunction),
                slotFunction,
                String.valueOf(groupIndex),
                String.valueOf(groupIndex),
                true);
    }

    private static WorkSlotsDefinition createUnstructuredSlots(final int groupIndex, final GroupsDescription description)
    {
        return new UnstructuredSlotsDefinition(String.valueOf(groupIndex), createTimeStepPresenceFunction());
    }

    private static IResourceGroup createStructuredGroup(final int groupIndex, final GroupsDescription description)
    {
        // The slot definition is built once and given both to the factory and to every resource's
        // availability, so the group and its resources share one instance.
        final WorkSlotsDefinition slotFunction = createStructuredSlots(groupIndex, description);
        return ResourceGroupFactory.createResourceGroup(String.valueOf(groupIndex),
                createWorkResources(groupIndex, description, slotFunction),
                slotFunction,
                String.valueOf(groupIndex),
                String.valueOf(groupIndex),
                true);
    }

    private static Set<IWorkResource> createWorkResources(final int groupIndex,
                                                          final GroupsDescription description,
                                                          final WorkSlotsDefinition slotFunction)
    {
        Set<IWorkResource> resources = Sets.newHashSet();
        // Membership comes only from getResourcesForGroup; getGroupForResource is not read here. A
        // resource index listed under two groups becomes two Resource objects with the same id.
        for (int resourceIndex : description.getResourcesForGroup(groupIndex))
        {
            // For resource 5 in group 2 this yields id "5", group "2", a freshly built supply, and
            // "5" again for the last two arguments.
            resources.add(new Resource(
                    String.valueOf(resourceIndex),
                    String.valueOf(groupIndex),
                    createDummySupply(),
                    createAvailability(resourceIndex, description, slotFunction),
                    String.valueOf(resourceIndex),
                    String.valueOf(resourceIndex)
            ));
        }
        return resources;
    }

    private static IWorkSlotFunction createAvailability(final int resourceIndex,
                                                        final GroupsDescription description,
                                                        final WorkSlotsDefinition slotFunction)
    {
        // The level is one constant per resource, read from the description
        // (MinimalStructuredGroupsDescription gives 80.0), and tied to the group's slot
        // definition.
        return new ConstantPositiveAvailability(description.getSlotAvailabilityOfResource(resourceIndex), slotFunction);
    }

    private static ImmutableNonEmptyPositivePrimitivesMap<IResourceType> createDummySupply()
    {
        final MutablePositivePrimitivesMap<IResourceType> map = RmCollectionUtils.newMutablePositiveMap(1);
        map.put(ResourceType.DUMMY_TYPE, 1.0f);
        // The map holds exactly one positive entry, so it meets the non-empty positive form the
        // result type needs, and get() expects tryCreate to yield a value.
        return RmCollectionUtils.tryCreate(map).get();
    }

    private static WorkSlotsDefinition createStructuredSlots(final int groupIndex, final GroupsDescription description)
    {
        // Structured groups work in two-week sprints laid over the five-of-seven-day, eight-hour
        // calendar.
        return new WeeklyScrumWorkSlots(String.valueOf(groupIndex), 2 /* 2 weeks */, createTimeStepPresenceFunction());
    }

    private static TimeStepPresenceFunction createTimeStepPresenceFunction()
    {
        // Each call builds a new presence function. Time steps are days, the first five of every
        // seven are work days, and each work day counts as 8 hours.
        return new TimeStepPresenceFunction(new PreCalculatedWeeklyWorkDayFunction(), 8.0f /* 8 hours per day */);
    }
}
