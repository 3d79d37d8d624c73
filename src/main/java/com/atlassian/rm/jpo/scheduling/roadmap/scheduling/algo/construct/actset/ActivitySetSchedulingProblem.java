/*
 * Wraps an item assignment problem with the resource pools the item may use and two settings of
 * the processing definition. The id, release time, upper bound, horizon flag and enforcement are
 * delegated to the wrapped problem, so they are the values tryCreateInstance computed for the item
 * and episode. Pools and settings are fixed once at creation.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IActivitySetSchedulingProblem}.
 */
@Immutable
public class ActivitySetSchedulingProblem implements IActivitySetSchedulingProblem
{
    private final IItemAssignmentProblem assignmentProblem;
    /**
     * Only the pools that pass the item's assignment restriction; set in createInstance.
     */
    private final Set<IMutableResourcePool> pools;
    /**
     * Read from the processing definition of the roadmap problem.
     */
    private final int maxResourcesPerStage;
    private final boolean stageTransitionEnforced;

    private ActivitySetSchedulingProblem(final IItemAssignmentProblem assignmentProblem, final Set<IMutableResourcePool> pools,
            final int maxResourcesPerStage, final boolean stageTransitionEnforced)
    {
        this.assignmentProblem = assignmentProblem;
        this.pools = pools;
        this.maxResourcesPerStage = maxResourcesPerStage;
        this.stageTransitionEnforced = stageTransitionEnforced;
    }

    @Override
    public String getId()
    {
        return assignmentProblem.getId();
    }

    @Override
    public IActivitySet getActivitySet()
    {
        // The cast throws ClassCastException if the wrapped item is not an activity set.
        return (IActivitySet) assignmentProblem.getItem();
    }

    @Override
    public Set<IMutableResourcePool> getMutableResourcePools()
    {
        return pools;
    }

    @Override
    public int getReleaseTime()
    {
        return assignmentProblem.getReleaseTime();
    }

    @Override
    public int getUpperTimeBound()
    {
        return assignmentProblem.getUpperTimeBound();
    }

    @Override
    public boolean isUpperTimeBoundPlanningHorizon()
    {
        return assignmentProblem.isUpperTimeBoundPlanningHorizon();
    }

    @Override
    public boolean isSchedulingEnforced()
    {
        return assignmentProblem.isSchedulingEnforced();
    }

    @Override
    public int getMaxResourcesPerStage()
    {
        return maxResourcesPerStage;
    }

    @Override
    public boolean isStageTransitionEnforced()
    {
        return stageTransitionEnforced;
    }

    /**
     * The item of the assignment problem must be an activity set.
     */
    public static IActivitySetSchedulingProblem createInstance(final IItemAssignmentProblem assignmentProblem,
            final Set<IMutableResourceGroup> mutableResourceGroups, final IRoadmapProblem problem)
    {
        final IProcessingDefinition definition = problem.getProcessingDefinition();
        // The pools are filtered from the given resource groups by the item's own assignment
        // restriction; the two settings come from the processing definition.
        return new ActivitySetSchedulingProblem(assignmentProblem,
                assignmentProblem.getItem().getAssignmentRestriction().filterMutableResourcePools(mutableResourceGroups),
                definition.getMaxResourcesPerStage(), definition.isStageTransitionEnforced());
    }
}
