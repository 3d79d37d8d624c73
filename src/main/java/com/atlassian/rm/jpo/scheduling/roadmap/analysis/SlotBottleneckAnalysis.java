/*
 * Computes, for every work slot of every resource group up to the end of an eligible-work
 * timeline, the eligible work per resource type at that slot's start. calculateSlotBottlenecks
 * first builds the timeline from the problem and an existing schedule. It then walks each group's
 * slots from time 0 to the timeline's end time, queries the timeline at each slot's start for that
 * group, and merges the per-group maps into one slot-keyed map that is wrapped in the result.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SlotBottleneckAnalysis implements ISlotBottleneckAnalysis
{
    private static final Log LOGGER = Log.with(SlotBottleneckAnalysis.class);

    private final IEligibleWorkTimeLineCalculator eligibleWorkTimeLineCalculator;

    public SlotBottleneckAnalysis()
    {
        this(new EligibleWorkTimeLineCalculator());
    }

    /**
     * Takes the concrete calculator class rather than the interface; the public no-argument
     * constructor delegates here with a new calculator.
     */
    SlotBottleneckAnalysis(final EligibleWorkTimeLineCalculator eligibleWorkTimeLineCalculator)
    {
        this.eligibleWorkTimeLineCalculator = eligibleWorkTimeLineCalculator;
    }

    @Override
    public ISlotBottleneckResult calculateSlotBottlenecks(final IRoadmapProblem problem, final IRoadmapSchedule schedule)
    {
        LOGGER.info("start bottleneck analysis");
        // The timeline is built once per call and shared by every group and slot query below, so
        // its end time bounds the slot range of all groups.
        final IEligibleWorkTimeLine eligibleWorkTimeLine =
                eligibleWorkTimeLineCalculator.calculateEligibleWorkTimeLine(problem, schedule);

        final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotToBottleneckValues =
                createSlotBottlenecks(eligibleWorkTimeLine, problem.getResourceGroups());
        final SlotBottleneckResult result = new SlotBottleneckResult(slotToBottleneckValues);
        LOGGER.info("finished bottleneck analysis");
        return result;
    }

    /**
     * Per-group maps are merged with putAll, so if the same slot key came back from two groups,
     * the later group's values would replace the earlier ones; the order in which groups are
     * visited follows the set's iteration order.
     */
    private static Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> createSlotBottlenecks(final IEligibleWorkTimeLine eligibleWorkTimeLine, final Set<IResourceGroup> groups)
    {
        final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotBottlenecks =
                Maps.newHashMapWithExpectedSize(groups.size());
        for (final IResourceGroup group : groups)
        {
            final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> groupBottlenecks =
                    calculateBottlenecksForGroup(group, eligibleWorkTimeLine);
            slotBottlenecks.putAll(groupBottlenecks);
        }

        return slotBottlenecks;
    }

    private static Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> calculateBottlenecksForGroup(
            final IResourceGroup group, final IEligibleWorkTimeLine eligibleWorkTimeLine)
    {
        // Only slots between time 0 and the timeline's end time are looked at, so slots beyond
        // that end get no entry in the result at all.
        final List<IWorkSlot> slots = group.getWorkSlotsBetween(0, eligibleWorkTimeLine.getEndTime());

        final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotsBottlenecks =
                Maps.newHashMapWithExpectedSize(slots.size());
        for (final IWorkSlot slot : slots)
        {
            // The value for a slot comes from a single query at the slot's start time and is
            // specific to this group, so two groups with slots starting at the same time can get
            // different values.
            final PositivePrimitivesMap<IResourceType> bottleneckValues =
                    eligibleWorkTimeLine.getEligibleWorkForTimeAndResourceGroup(slot.getStart(), group);

            slotsBottlenecks.put(slot, bottleneckValues);
        }
        return slotsBottlenecks;
    }
}
