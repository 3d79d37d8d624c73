/*
 * Bundles what the unstructured scheduler needs for one item. Most values forward to the wrapped
 * IItemAssignmentProblem. The pools, resource costs, minimum load per slot and stage-transition
 * flag are fixed at creation. createInstance keeps the mutable resource pools allowed by the
 * item's assignment restriction and gathers their resources. A shared cost calculator prices those
 * resources from the roadmap statistics, and two settings are copied from the processing
 * definition.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.MutableResourceCostCalculator;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IUnstructuredItemSchedulingProblem}.
 */
@Immutable
public class UnstructuredItemSchedulingProblem implements IUnstructuredItemSchedulingProblem
{
    /**
     * Shared by every instance built through createInstance.
     */
    private static final MutableResourceCostCalculator COST_CALCULATOR = new MutableResourceCostCalculator();

    private final IItemAssignmentProblem assignmentProblem;
    private final Set<IMutableResourcePool> pools;
    private final PrimitivesMap<IMutableResource> resourceCosts;
    private final float minLoadPerSlot;
    private final boolean stageTransitionEnforced;

    private UnstructuredItemSchedulingProblem(final IItemAssignmentProblem assignmentProblem, final Set<IMutableResourcePool> pools,
            final PrimitivesMap<IMutableResource> resourceCosts, final float minLoadPerSlot, final boolean stageTransitionEnforced)
    {
        this.assignmentProblem = assignmentProblem;
        this.pools = pools;
        this.resourceCosts = resourceCosts;
        this.minLoadPerSlot = minLoadPerSlot;
        this.stageTransitionEnforced = stageTransitionEnforced;
    }

    @Override
    public String getId()
    {
        return assignmentProblem.getId();
    }

    @Override
    public IUnstructuredItem getItem()
    {
        // The cast throws ClassCastException if the wrapped item is not unstructured;
        // createInstance does not check this, which is why the caller must ensure it.
        return (IUnstructuredItem) assignmentProblem.getItem();
    }

    @Override
    public IEpisode getProjectEpisode()
    {
        return assignmentProblem.getProjectEpisode();
    }

    @Override
    public Set<IMutableResourcePool> getMutableResourcePools()
    {
        return pools;
    }

    @Override
    public PrimitivesMap<IMutableResource> getResourceCosts()
    {
        return resourceCosts;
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
    public float getMinLoadPerSlot()
    {
        // Copied from the definition's minimum load per sprint at creation, not read again.
        return minLoadPerSlot;
    }

    @Override
    public boolean isStageTransitionEnforced()
    {
        return stageTransitionEnforced;
    }

    /**
     * The item of the assignment problem must be unstructured. The resource costs weigh the types
     * by how many resources supply them, as the problem's statistics count them.
     */
    public static IUnstructuredItemSchedulingProblem createInstance(final IItemAssignmentProblem assignmentProblem,
            final Set<IMutableResourceGroup> mutableResourceGroups, final IRoadmapProblem problem)
    {
        final Set<IMutableResourcePool> pools =
                assignmentProblem.getItem().getAssignmentRestriction().filterMutableResourcePools(mutableResourceGroups);
        // Collected in a set, so a resource found in several kept pools is added once.
        final Set<IMutableResource> resources = Sets.newHashSet();
        for (final IMutableResourcePool pool : pools)
        {
            resources.addAll(pool.getMutableResources());
        }
        // Costs cover only resources of the item's kept pools; other resources get no entry.
        final PrimitivesMap<IMutableResource> costs = COST_CALCULATOR.getResourceCosts(problem.getRoadmapStatistics(), resources);
        final IProcessingDefinition definition = problem.getProcessingDefinition();
        // Both primitive settings are read once, so a later change to the definition does not
        // reach this problem.
        return new UnstructuredItemSchedulingProblem(assignmentProblem, pools, costs, definition.getMinLoadPerSprint(),
                definition.isStageTransitionEnforced());
    }
}
