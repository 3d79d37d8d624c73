package com.atlassian.rm.jpo.schedulingx.generate;

import java.util.Set;

/**
 * Describes resource groups by integer index. Resource indexes and group indexes are separate
 * ranges.
 */
public interface GroupsDescription
{
    /** The amount of resource groups that need to be generated. Group indexes are from the range: [0, getGroupCount) */
    int getGroupCount();

    /** Whether a group with a given index (in range [0, getGroupCount)) is a structured or unstructured group */
    GroupsDescriptionGroupType getGroupType(int groupIndex);

    /** Lists resources that need to be part of the given resource group. Resource indexes in the set are all smaller than {@link #getResourcesCount()} */
    Set<Integer> getResourcesForGroup(int groupIndex);

    /** Provides the availability level (used by {@link com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ConstantPositiveAvailability}) */
    float getSlotAvailabilityOfResource(int resourceIndex);

    /** The amount of resources within the problem. All resource indexes are from the range: [0, getResourcesCount) */
    int getResourcesCount();

    /** Which group does the given resource belong to? */
    int getGroupForResource(int resourceIndex);
}
