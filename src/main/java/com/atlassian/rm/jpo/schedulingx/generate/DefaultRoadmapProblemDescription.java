/*
 * Combines a time plan, a groups description and a backlog description into one
 * RoadmapProblemDescription. Each getter delegates to the part that owns that data. The Builder
 * starts with a default instance of each part, and callers may replace any of them before build().
 * toString renders every episode, group, resource and item by index, reading through the same
 * getters.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;

import java.util.Set;

public class DefaultRoadmapProblemDescription implements RoadmapProblemDescription
{
    private final TimePlanDescription timePlanDescription;
    private final GroupsDescription groupsDescription;
    private final BacklogDescription backlogDescription;

    private DefaultRoadmapProblemDescription(final TimePlanDescription timePlanDescription,
                                             final GroupsDescription groupsDescription,
                                             final BacklogDescription backlogDescription)
    {
        this.timePlanDescription = timePlanDescription;
        this.groupsDescription = groupsDescription;
        this.backlogDescription = backlogDescription;
    }


    /**
     * Item getters forward unchanged to the backlog part, episode getters to the time plan part,
     * and group and resource getters to the groups part.
     */
    @Override
    public int getItemCount()
    {
        return backlogDescription.getItemCount();
    }

    @Override
    public BacklogDescriptionItemType getType(int bacloItemIndex)
    {
        return backlogDescription.getType(bacloItemIndex);
    }

    @Override
    public Optional<Integer> getAssignedEpisode(int bacloItemIndex)
    {
        return backlogDescription.getAssignedEpisode(bacloItemIndex);
    }

    @Override
    public Optional<Float> getEstimate(int bacloItemIndex)
    {
        return backlogDescription.getEstimate(bacloItemIndex);
    }

    @Override
    public Optional<Integer> getParentForItem(int bacloItemIndex)
    {
        return backlogDescription.getParentForItem(bacloItemIndex);
    }

    @Override
    public Set<Integer> getSubTaskIndicesForParent(final int itemIndex)
    {
        return backlogDescription.getSubTaskIndicesForParent(itemIndex);
    }

    @Override
    public int getEpisodeCount()
    {
        return timePlanDescription.getEpisodeCount();
    }

    @Override
    public Optional<Integer> getStartTime(int episodeIndex)
    {
        return timePlanDescription.getStartTime(episodeIndex);
    }

    @Override
    public Optional<Integer> getEndTime(int episodeIndex)
    {
        return timePlanDescription.getEndTime(episodeIndex);
    }

    @Override
    public Optional<Integer> getStartGap(int episodeIndex)
    {
        return timePlanDescription.getStartGap(episodeIndex);
    }

    @Override
    public int getGroupCount()
    {
        return groupsDescription.getGroupCount();
    }

    @Override
    public GroupsDescriptionGroupType getGroupType(int groupIndex)
    {
        return groupsDescription.getGroupType(groupIndex);
    }

    @Override
    public Set<Integer> getResourcesForGroup(int groupIndex)
    {
        return groupsDescription.getResourcesForGroup(groupIndex);
    }

    @Override
    public float getSlotAvailabilityOfResource(int resourceIndex)
    {
        return groupsDescription.getSlotAvailabilityOfResource(resourceIndex);
    }

    @Override
    public int getResourcesCount()
    {
        return groupsDescription.getResourcesCount();
    }

    @Override
    public int getGroupForResource(int resourceIndex)
    {
        return groupsDescription.getGroupForResource(resourceIndex);
    }

    /**
     * Lists the parts by index, as the problem file holds them.
     */
    @Override
    public String toString()
    {
        final StringBuilder string = new StringBuilder("RoadmapProblemDescription\n");
        for (int e = 0; e < getEpisodeCount(); e++)
        {
            // Absent start, end or gap values print as "null", because orNull() passes null to
            // StringBuilder.append(Object).
            string.append("episode ").append(e).append(": start=").append(getStartTime(e).orNull()).append(" end=")
                    .append(getEndTime(e).orNull()).append(" gap=").append(getStartGap(e).orNull()).append('\n');
        }
        for (int g = 0; g < getGroupCount(); g++)
        {
            // The resource set prints in its Set toString form, e.g. "resources=[0, 2]".
            string.append("group ").append(g).append(": ").append(getGroupType(g)).append(" resources=").append(getResourcesForGroup(g)).append('\n');
        }
        // Covers indexes 0 to getResourcesCount()-1, so resources must be numbered from 0 without
        // gaps and each needs an availability the groups part can return.
        for (int r = 0; r < getResourcesCount(); r++)
        {
            string.append("resource ").append(r).append(": availability=").append(getSlotAvailabilityOfResource(r)).append('\n');
        }
        for (int i = 0; i < getItemCount(); i++)
        {
            // For example, item 3 with estimate 2.0, no parent and episode 0 prints "item 3:
            // UnstructuredItem estimate=2.0 parent=null episode=0".
            string.append("item ").append(i).append(": ").append(getType(i)).append(" estimate=").append(getEstimate(i).orNull())
                    .append(" parent=").append(getParentForItem(i).orNull()).append(" episode=").append(getAssignedEpisode(i).orNull()).append('\n');
        }
        return string.toString();
    }

    /**
     * Each part defaults to a new SingleFixedLengthReleaseTimePlan,
     * MinimalStructuredGroupsDescription or SingleActivitySetDescription, so build() works without
     * any with-calls. For repeated calls on the same part, the last one wins.
     */
    public static class Builder
    {
        private TimePlanDescription timePlanDescription = new SingleFixedLengthReleaseTimePlan();
        private GroupsDescription groupsDescription = new MinimalStructuredGroupsDescription();
        private BacklogDescription backlogDescription = new SingleActivitySetDescription();

        public Builder withTimePlanDescription(TimePlanDescription timePlanDescription)
        {
            this.timePlanDescription = timePlanDescription;
            return this;
        }

        public Builder withGroupsDescription(GroupsDescription groupsDescription)
        {
            this.groupsDescription = groupsDescription;
            return this;
        }

        public Builder withBacklogDescription(BacklogDescription backlogDescription)
        {
            this.backlogDescription = backlogDescription;
            return this;
        }

        public DefaultRoadmapProblemDescription build()
        {
            // The parts are kept by reference and read on every getter call.
            return new DefaultRoadmapProblemDescription(timePlanDescription,groupsDescription,backlogDescription);
        }
    }
}
