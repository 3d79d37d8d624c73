package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.act.StageTaskProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.collect.ImmutableList;
import com.google.common.math.LongMath;

import gnu.trove.map.hash.TObjectFloatHashMap;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * The assignment of one activity on one resource group within a time interval: each stage task
 * problem gets a subset of its skilled resources, and work is placed slot by slot. Work already
 * planned for earlier activities of the same item is held in the tentative usage, keyed by
 * resource id and slot index.
 */
@Immutable
public class BoundAssignmentProblem
{
    private final List<StageTaskProblem> stageTaskProblems;
    private final IIntegerInterval timeInterval;
    private final IResourceGroup group;
    private final IProcessingStage stage;
    private final TObjectFloatHashMap<String> tentativeUsage;
    private final long combinatorialCount;
    private final int maxSlotIndex;

    public BoundAssignmentProblem(final List<StageTaskProblem> stageTaskProblems, final IIntegerInterval timeInterval,
            final IResourceGroup group, final IProcessingStage stage, final TObjectFloatHashMap<String> tentativeUsage,
            final int maxCombinations)
    {
        // The problem list is copied, but the tentative usage map is only referenced, so later
        // changes to it by the caller show up in getAvailableWork.
        this.stageTaskProblems = ImmutableList.copyOf(stageTaskProblems);
        this.timeInterval = timeInterval;
        this.group = group;
        this.stage = stage;
        this.tentativeUsage = tentativeUsage;
        // Product over the problems of C(n, min(max, n)), where n is the number of skilled
        // resources. For example, 4 resources with max 2 and 3 resources with max 5 give 6 * 1 =
        // 6. A problem with no skilled resources adds a factor C(0,0) = 1. A negative max makes
        // binomial throw IllegalArgumentException.
        long count = 1;
        for (final StageTaskProblem problem : stageTaskProblems)
        {
            final int resources = problem.getSkilledResourceSelection().size();
            // saturatedMultiply stops at Long.MAX_VALUE instead of wrapping to a negative count.
            count = LongMath.saturatedMultiply(count, LongMath.binomial(resources, Math.min(problem.getMaxResources(), resources)));
        }
        // This is the number of states the queue creator seeds, so the cap limits how many
        // combinations are tried.
        this.combinatorialCount = Math.min(count, maxCombinations);
        // Computed once here, so the interval end is read only at construction.
        this.maxSlotIndex = RmSchedulingUtils.getLastSlotIndexEndingBy(group, timeInterval.getEnd());
    }

    public List<StageTaskProblem> getStageTaskProblems()
    {
        return stageTaskProblems;
    }

    /**
     * How many resource combinations are tried: all of them, at most the limit given.
     */
    public long getCombinatorialCount()
    {
        return combinatorialCount;
    }

    /**
     * From the release time to the last time step work may use.
     */
    public IIntegerInterval getTimeInterval()
    {
        return timeInterval;
    }

    public IResourceGroup getResourceGroup()
    {
        return group;
    }

    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    /**
     * The last slot that ends within the time interval.
     */
    public int getMaxSlotIndex()
    {
        return maxSlotIndex;
    }

    /**
     * The first slot work released at the time may use.
     */
    public IWorkSlot getFirstSlot(final int time)
    {
        return RmSchedulingUtils.getFirstWorkSlot(group, time);
    }

    /**
     * The resource's free work in the slot, less the work earlier activities of the item plan
     * there.
     */
    public float getAvailableWork(final AssignmentResource resource, final int slotIndex)
    {
        // A missing key reads as Trove's no-entry value, 0 by default. Clamping at 0 keeps
        // tentative usage larger than the free work from giving negative work.
        return Math.max(0f, resource.getMutableResource().getUnassignedWork(slotIndex) - tentativeUsage.get(usageKey(resource.getId(), slotIndex)));
    }

    public static String usageKey(final String resourceId, final int slotIndex)
    {
        // Keys look like "r1#3". They must be built the same way when the tentative usage map is
        // filled.
        return resourceId + "#" + slotIndex;
    }

    @Override
    public String toString()
    {
        return "BoundAssignmentProblem [stage=" + stage.getId() + ", group=" + group.getId() + ", interval=" + timeInterval
                + ", problems=" + stageTaskProblems + "]";
    }
}
