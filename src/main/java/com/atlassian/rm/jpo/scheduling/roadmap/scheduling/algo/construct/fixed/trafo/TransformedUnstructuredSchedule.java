/*
 * Presents one unstructured item's result from a fixed-slot solution as an
 * IUnstructuredItemSchedule. create wraps the item's work assignments with its work slot and the
 * episode, and stores them under the one resource group the solution chose. It also computes the
 * item's warnings. Every timing query then delegates to that work slot. The item is reported as
 * completed, and each specified stage maps to the same single slot.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ISingleResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

class TransformedUnstructuredSchedule implements IUnstructuredItemSchedule
{
    private final IUnstructuredItem item;
    private final IWorkSlot workSlot;
    /**
     * Resource group to its assignment; create fills exactly one entry, and getWorkAssignments
     * depends on at least one being present.
     */
    private final Map<IResourceGroup, ISingleResourceGroupAssignment> map;
    private final Set<IScheduleWarning> warnings;

    TransformedUnstructuredSchedule(IUnstructuredItem item, IWorkSlot workSlot, Map<IResourceGroup, ISingleResourceGroupAssignment> map, Set<IScheduleWarning> warnings)
    {
        this.item = item;
        this.workSlot = workSlot;
        this.map = map;
        this.warnings = warnings;
    }

    @Override
    public Set<IResourceGroup> getInvolvedResourceGroups()
    {
        return map.keySet();
    }

    @Override
    public ISingleResourceGroupAssignment getWorkAssignmentsForGroup(IResourceGroup group)
    {
        return map.get(group);
    }

    @Override
    public Map<IProcessingStage, Set<IWorkSlot>> getStageToWorkSlotsMap()
    {
        // Builds a new map on each call; for example, two specified stages both map to their own
        // one-element set holding the same slot.
        Map<IProcessingStage, Set<IWorkSlot>> stageToSlots = Maps.newHashMap();
        for (IProcessingStage stage : item.getSpecifiedStages())
        {
            stageToSlots.put(stage, Sets.newHashSet(workSlot));
        }
        return stageToSlots;
    }

    @Override
    public IAggregatedWorkPackage getAggregatedWorkPackage()
    {
        return item.getWorkDemand();
    }

    @Override
    public Map<IResourceGroup, ISingleResourceGroupAssignment> getGroupAssignments()
    {
        return map;
    }

    @Override
    public boolean isItemCompleted()
    {
        // Reports completion unconditionally, whatever the assignments contain.
        return true;
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    @Override
    public int getReleaseTime()
    {
        // The release time reported is the slot start, not the item's own release time that
        // getWarnings compares against.
        return workSlot.getStart();
    }

    @Override
    public String getId()
    {
        return item.getId();
    }

    @Override
    public int getStart()
    {
        return workSlot.getStart();
    }

    @Override
    public int getEnd()
    {
        return workSlot.getEnd();
    }

    @Override
    public int getLength()
    {
        return workSlot.getLength();
    }

    @Override
    public boolean contains(int value)
    {
        return workSlot.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(IIntegerInterval interval)
    {
        return workSlot.getOverlappingInterval(interval);
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        // Takes the first group's assignments; with the single entry create stores this covers the
        // whole item, but an empty map would make next() throw NoSuchElementException.
        return map.values().iterator().next().getWorkAssignments();
    }

    static TransformedUnstructuredSchedule create(IUnstructuredItem item, FixedSlotsAssignmentSolution fixedSlotItemsSolution, IEpisodeSchedule scheduleToIntegrate)
    {
        Map<IResourceGroup, ISingleResourceGroupAssignment> groupAssignments = Maps.newHashMap();
        groupAssignments.put(fixedSlotItemsSolution.getResourceGroup(item.getId()), TransformedGroupAssignment.create(fixedSlotItemsSolution.getWorkAssignments(item.getId())
                , fixedSlotItemsSolution.getWorkSlot(item.getId()), scheduleToIntegrate.getEpisode() ));
        return new TransformedUnstructuredSchedule(item, fixedSlotItemsSolution.getWorkSlot(item.getId()), groupAssignments
                , getWarnings(item, fixedSlotItemsSolution, scheduleToIntegrate));
    }

    private static Set<IScheduleWarning> getWarnings(IProcessingItem item, FixedSlotsAssignmentSolution solution, IEpisodeSchedule scheduleToIntegrate)
    {
        Set<IScheduleWarning> warnings = Sets.newHashSet();
        // An absent fixed episode start becomes Integer.MIN_VALUE, which no int start is below, so
        // this check fires only for episodes with a fixed start. Example: a start of 5 under a
        // fixed start of 8 adds EpisodeStartShiftWarning.
        if (solution.getInterval(item.getId()).getStart() < scheduleToIntegrate.getEpisode().getFixedStartTime().or(Integer.MIN_VALUE))
        {
            warnings.add(new EpisodeStartShiftWarning(item.getId()));
        }
        // Independent of the first check: a start of 5 with release time 10 adds
        // EarliestStartIgnoredWarning, possibly alongside the shift warning.
        if (solution.getInterval(item.getId()).getStart() < item.getReleaseTime())
        {
            warnings.add(new EarliestStartIgnoredWarning(item.getId()));
        }
        // Warnings the solution already holds for the item are merged in, and the set drops equal
        // duplicates.
        warnings.addAll(solution.getWarningsForItem(item.getId()));
        return warnings;
    }
}
