/*
 * Measures, for each work slot of every resource group, the eligible work by resource type at the
 * slot's start time. It first builds the eligible work time line from the problem and the
 * schedule. It then walks each group's slots from time 0 up to the time line's end and reads the
 * time line at each slot's start. The results of all groups are collected in one map keyed by slot
 * and wrapped into a SlotBottleneckResult.
 */
package com.alnono.roadmap.common.scheduling.retrafo.stats.bottleneck;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.collect.Maps;
import com.alnono.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.alnono.roadmap.scheduling.data.resources.IResourceGroup;
import com.alnono.roadmap.scheduling.data.resources.IWorkSlot;
import com.alnono.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.util.collection.PositivePrimitivesMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SlotBottleneckAnalysis implements ISlotBottleneckAnalysis {

    private static final Log LOGGER = Log.with(SlotBottleneckAnalysis.class);

    /**
     * Created together with the analysis and shared by all of its calls.
     */
    private final IEligibleWorkTimeLineCalculator eligibleWorkTimeLineCalculator = new EligibleWorkTimeLineCalculator();

    @Override
    public ISlotBottleneckResult calculateSlotBottlenecks(IRoadmapProblem problem, IRoadmapSchedule schedule) {
        LOGGER.info("start bottleneck analysis");
        IEligibleWorkTimeLine eligibleWorkTimeLine = eligibleWorkTimeLineCalculator.calculateEligibleWorkTimeLine(problem, schedule);
        Set<IResourceGroup> groups = problem.getResourceGroups();
        Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotToBottleneckValues = createSlotBottlenecks(eligibleWorkTimeLine, groups);

        SlotBottleneckResult result = new SlotBottleneckResult(slotToBottleneckValues);

        LOGGER.info("finished bottleneck analysis");
        return result;
    }

    private Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> createSlotBottlenecks(IEligibleWorkTimeLine eligibleWorkTimeLine, Set<IResourceGroup> groups) {
        Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotBottlenecks = Maps.newHashMap();

        for (IResourceGroup group : groups) {
            Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> groupBottlenecks = calculateBottlenecksForGroup(group, eligibleWorkTimeLine);
            // A slot returned by more than one group keeps the values of whichever group is
            // handled last, and set iteration order decides which group that is.
            slotBottlenecks.putAll(groupBottlenecks);
        }
        return slotBottlenecks;
    }

    private Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> calculateBottlenecksForGroup(IResourceGroup group, IEligibleWorkTimeLine eligibleWorkTimeLine) {
        Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotsBottlenecks = Maps.newHashMap();

        int endTime = eligibleWorkTimeLine.getEndTime();
        // Only slots between 0 and the time line's end are looked at, so slots lying after that
        // end get no entry.
        List<IWorkSlot> slots = group.getWorkSlotsBetween(0, endTime);
        for (IWorkSlot slot : slots) {
            int start = slot.getStart();

            // Values are read at the slot's start time only.
            PositivePrimitivesMap bottleneckValues = eligibleWorkTimeLine.getEligibleWorkForTimeAndResourceGroup(start, group);
            slotsBottlenecks.put(slot, bottleneckValues);
        }
        return slotsBottlenecks;
    }
}
