/*
 * Builds, for each resource group, a list of signed work changes from a roadmap schedule, and
 * answers how much work of each resource type is eligible for a group at a given time. For every
 * work assignment, the calculator records a positive change at the release time and a matching
 * negative change at the start of the assigned work slot. The resulting time line keeps that map
 * and the schedule's last step; the problem argument is not read. Each query sums the group's
 * changes again.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ISingleResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Work becomes eligible for a team when the scheduled part (an activity, or an unstructured item's
 * share on the team) is released, and stops being eligible at the start of the slot it is done in.
 */
class EligibleWorkTimeLineCalculator implements IEligibleWorkTimeLineCalculator
{
    @Override
    public IEligibleWorkTimeLine calculateEligibleWorkTimeLine(final IRoadmapProblem problem, final IRoadmapSchedule schedule)
    {
        // Keyed by resource group id. The lists are unordered, and order does not matter because a
        // query adds every change whose time qualifies.
        final Map<String, List<Change>> changes = Maps.newHashMap();
        for (final IEpisodeSchedule episodeSchedule : schedule.getEpisodeSchedules())
        {
            for (final IActivitySetSchedule activitySetSchedule : episodeSchedule.getActivitySetSchedules())
            {
                for (final IActivitySchedule activitySchedule : activitySetSchedule.getActivitySchedules())
                {
                    // Every activity in a set uses the set's resource group, while the release
                    // time comes from each activity.
                    addChanges(changes, activitySetSchedule.getResourceGroup().getId(), activitySchedule.getReleaseTime(),
                            activitySchedule.getWorkAssignments());
                }
            }
            for (final IUnstructuredItemSchedule unstructuredSchedule : episodeSchedule.getUnstructuredItemSchedules())
            {
                for (final Map.Entry<IResourceGroup, ISingleResourceGroupAssignment> entry : unstructuredSchedule.getGroupAssignments().entrySet())
                {
                    // An unstructured item may span several groups: each group gets only the work
                    // assigned to it, with the item's one release time.
                    addChanges(changes, entry.getKey().getId(), unstructuredSchedule.getReleaseTime(), entry.getValue().getWorkAssignments());
                }
            }
        }
        // The end time is the last step, so a schedule of length 10 ends at 9.
        return new EligibleWorkTimeLine(changes, schedule.getLength() - 1);
    }

    private static void addChanges(final Map<String, List<Change>> changes, final String groupId, final int releaseTime,
            final Set<IWorkAssignment> assignments)
    {
        for (final IWorkAssignment assignment : assignments)
        {
            // Each assignment adds a pair of changes that cancel once both times are reached. For
            // example, 3 units released at 2 in a slot starting at 5 count as eligible at times 2
            // to 4, and as 0 from time 5 on.
            RmUtils.addToKeyedLists(changes, groupId, new Change(releaseTime, assignment.getResourceType(), assignment.getAssignedWorkUnits()));
            RmUtils.addToKeyedLists(changes, groupId,
                    new Change(assignment.getWorkSlot().getStart(), assignment.getResourceType(), -assignment.getAssignedWorkUnits()));
        }
    }

    /**
     * Work of a type that becomes eligible (positive) or is done (negative) at a time.
     */
    private static class Change
    {
        private final int time;
        private final IResourceType type;
        /**
         * Signed assigned work units: positive at release, negative at the slot start.
         */
        private final float work;

        Change(final int time, final IResourceType type, final float work)
        {
            this.time = time;
            this.type = type;
            this.work = work;
        }
    }

    private static class EligibleWorkTimeLine implements IEligibleWorkTimeLine
    {
        private final Map<String, List<Change>> changes;
        private final int endTime;

        EligibleWorkTimeLine(final Map<String, List<Change>> changes, final int endTime)
        {
            this.changes = changes;
            this.endTime = endTime;
        }

        @Override
        public int getEndTime()
        {
            return endTime;
        }

        @Override
        public PositivePrimitivesMap<IResourceType> getEligibleWorkForTimeAndResourceGroup(final int time, final IResourceGroup group)
        {
            final MutablePrimitivesMap<IResourceType> sums = RmCollectionUtils.newMutableMap(4);
            // A group with no assignments yields an empty map.
            if (changes.containsKey(group.getId()))
            {
                for (final Change change : changes.get(group.getId()))
                {
                    // Inclusive, so a change at exactly the query time counts: work is eligible
                    // from its release step and stops being eligible at its slot's start step.
                    if (change.time <= time)
                    {
                        sums.add(change.type, change.work);
                    }
                }
            }
            // Each type is copied into the positive map type that the interface returns. A type
            // whose release and slot start both lie at or before the query time sums to 0.
            final MutablePositivePrimitivesMap<IResourceType> eligible = RmCollectionUtils.newMutablePositiveMap();
            for (final IResourceType type : sums.keySet())
            {
                eligible.put(type, sums.get(type));
            }
            return eligible;
        }
    }
}
