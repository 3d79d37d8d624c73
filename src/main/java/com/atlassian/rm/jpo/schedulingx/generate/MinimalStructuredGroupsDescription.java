/*
 * Describes one structured group, index 0, holding a single resource, index 0, at availability
 * level 80.0. Every index argument is ignored, so any index gets these same answers.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.collect.Sets;

import java.util.Set;

public class MinimalStructuredGroupsDescription implements GroupsDescription
{
    @Override
    public int getGroupCount()
    {
        return 1;
    }

    @Override
    public GroupsDescriptionGroupType getGroupType(final int index)
    {
        return GroupsDescriptionGroupType.Structured;
    }

    @Override
    public Set<Integer> getResourcesForGroup(final int index)
    {
        return Sets.newHashSet(0);
    }

    @Override
    public float getSlotAvailabilityOfResource(final int resourceIndex)
    {
        return 80.0f;
    }

    @Override
    public int getResourcesCount()
    {
        return 1;
    }

    @Override
    public int getGroupForResource(final int index)
    {
        return 0;
    }
}
