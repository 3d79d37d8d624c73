/*
 * Records how an unstructured item, or part of one, was scheduled across one or more resource
 * groups: one group assignment per group, the aggregated work those assignments carry, whether the
 * item is completed, warnings and an overall interval. Instances are built only through tryCreate,
 * which drops groups without assignments, returns absent when none remain, and otherwise freezes
 * the maps and sets and computes the work package and interval once. Flattened views such as all
 * work assignments and the stage-to-slots map are rebuilt from the group assignments on each call.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IUnstructuredItemSchedule}: the group assignments made for (a part of) an item.
 */
@Immutable
public class UnstructuredItemSchedule implements IUnstructuredItemSchedule
{
    private final String itemId;
    private final int releaseTime;
    /**
     * Holds only groups that received at least one assignment, since tryCreate skips empty ones;
     * its key set is what getInvolvedResourceGroups returns.
     */
    private final Map<IResourceGroup, ISingleResourceGroupAssignment> groupAssignments;
    private final IAggregatedWorkPackage scheduledWork;
    private final boolean itemCompleted;
    private final Set<IScheduleWarning> warnings;
    private final IntegerInterval interval;

    private UnstructuredItemSchedule(final String itemId, final int releaseTime,
            final Map<IResourceGroup, ISingleResourceGroupAssignment> groupAssignments, final IAggregatedWorkPackage scheduledWork,
            final boolean itemCompleted, final Set<IScheduleWarning> warnings, final IntegerInterval interval)
    {
        this.itemId = itemId;
        this.releaseTime = releaseTime;
        this.groupAssignments = groupAssignments;
        this.scheduledWork = scheduledWork;
        this.itemCompleted = itemCompleted;
        this.warnings = warnings;
        this.interval = interval;
    }

    @Override
    public String getId()
    {
        return itemId;
    }

    @Override
    public int getReleaseTime()
    {
        return releaseTime;
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    @Override
    public Set<IResourceGroup> getInvolvedResourceGroups()
    {
        return groupAssignments.keySet();
    }

    @Override
    public ISingleResourceGroupAssignment getWorkAssignmentsForGroup(final IResourceGroup group)
    {
        // Returns null for a group with no assignments here, as a map lookup on a missing key
        // does.
        return groupAssignments.get(group);
    }

    @Override
    public Map<IResourceGroup, ISingleResourceGroupAssignment> getGroupAssignments()
    {
        return groupAssignments;
    }

    @Override
    public Map<IProcessingStage, Set<IWorkSlot>> getStageToWorkSlotsMap()
    {
        // Rebuilds the map on each call from the flattened assignments: each assignment's slot is
        // filed under its processing stage, so a stage worked in several slots or groups maps to
        // all of them.
        final Map<IProcessingStage, Set<IWorkSlot>> stageToSlots = Maps.newHashMap();
        for (final IWorkAssignment assignment : getWorkAssignments())
        {
            RmUtils.addToKeyedSets(stageToSlots, assignment.getProcessingStage(), assignment.getWorkSlot());
        }
        return stageToSlots;
    }

    @Override
    public IAggregatedWorkPackage getAggregatedWorkPackage()
    {
        return scheduledWork;
    }

    @Override
    public boolean isItemCompleted()
    {
        return itemCompleted;
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        // Merges every group's assignments into a new set on each call; callers may alter it
        // without touching this schedule.
        final Set<IWorkAssignment> assignments = Sets.newHashSet();
        for (final ISingleResourceGroupAssignment groupAssignment : groupAssignments.values())
        {
            assignments.addAll(groupAssignment.getWorkAssignments());
        }
        return assignments;
    }

    @Override
    public int getStart()
    {
        return interval.getStart();
    }

    @Override
    public int getEnd()
    {
        return interval.getEnd();
    }

    @Override
    public int getLength()
    {
        return interval.getLength();
    }

    @Override
    public boolean contains(final int value)
    {
        return interval.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval other)
    {
        return interval.getOverlappingInterval(other);
    }

    @Override
    public String toString()
    {
        return "UnstructuredItemSchedule [item=" + itemId + ", " + interval + ", completed=" + itemCompleted + "]";
    }

    /**
     * Absent when no work was assigned.
     */
    public static Optional<IUnstructuredItemSchedule> tryCreate(final String itemId, final int releaseTime,
            final Map<IResourceGroup, Set<IWorkAssignment>> assignmentsByGroup, final boolean itemCompleted,
            final Set<IScheduleWarning> warnings)
    {
        // groupAssignments keys each built assignment by its group for the result, while all feeds
        // the work package and interval calculations, which need only the assignments.
        final Map<IResourceGroup, ISingleResourceGroupAssignment> groupAssignments = Maps.newHashMap();
        final Set<ISingleResourceGroupAssignment> all = Sets.newHashSet();
        for (final Map.Entry<IResourceGroup, Set<IWorkAssignment>> entry : assignmentsByGroup.entrySet())
        {
            // Empty sets are skipped because SingleResourceGroupAssignment rejects them. Example:
            // group A with no assignments and B with one gives a schedule involving only B; A
            // alone with none gives absent.
            if (!entry.getValue().isEmpty())
            {
                final ISingleResourceGroupAssignment groupAssignment = new SingleResourceGroupAssignment(entry.getValue());
                groupAssignments.put(entry.getKey(), groupAssignment);
                all.add(groupAssignment);
            }
        }
        if (groupAssignments.isEmpty())
        {
            return Optional.absent();
        }
        final Optional<IAggregatedWorkPackage> scheduledWork = AggregatedWorkPackage.tryCreateInstance(all);
        // Assignments that yield no work package are treated as an inconsistent state and fail
        // with IllegalStateException rather than returning absent.
        Preconditions.checkState(scheduledWork.isPresent(), "assignments without work");
        // The merged interval is copied into a new IntegerInterval so the stored field has the
        // concrete type that the interval queries use.
        final IIntegerInterval interval = RmUtils.getMergedIntervals(all);
        return Optional.<IUnstructuredItemSchedule>of(new UnstructuredItemSchedule(itemId, releaseTime,
                ImmutableMap.copyOf(groupAssignments), scheduledWork.get(), itemCompleted, ImmutableSet.copyOf(warnings),
                new IntegerInterval(interval.getStart(), interval.getEnd())));
    }
}
