/*
 * Exposes one restriction that covers the resources of a PeriodAssignmentProblem through a single
 * ResourcePoolWrapper built at construction. It names only the shared group id and pins the work
 * slot index to 0. Resource sets pass through unfiltered, and the restriction returns itself for
 * any stage task.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.WholeGroupPool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

public class JpoAssignmentRestrictionWrapper implements AssignmentRestriction
{
    private final PeriodAssignmentProblem problem;
    private final IResourcePool pool;

    public JpoAssignmentRestrictionWrapper(PeriodAssignmentProblem problem)
    {
        this.problem = problem;
        this.pool = createPool(problem);
    }

    private IResourcePool createPool(PeriodAssignmentProblem problem)
    {
        return new ResourcePoolWrapper(problem);
    }

    @Override
    public Set<IMutableResourcePool> filterMutableResourcePools(Set<IMutableResourceGroup> mutableResourceGroups)
    {
        // Only the first group from the set's iterator is wrapped as a whole-group pool, and any
        // further groups are ignored; an empty input makes next() throw NoSuchElementException.
        return Sets.<IMutableResourcePool>newHashSet(
                new WholeGroupPool(mutableResourceGroups.iterator().next()));
    }

    @Override
    public Set<IResourcePool> getResourcePools()
    {
        // A new set on each call, holding the one pool built in the constructor.
        return Sets.newHashSet(pool);
    }

    @Override
    public Optional<Integer> getWorkSlotIndex()
    {
        // Every caller gets slot 0.
        return Optional.of(0);
    }

    @Override
    public Set<String> getResourceGroupIds()
    {
        return Sets.newHashSet(JpoFixedSlotProblemWrapper.GROUP);
    }

    @Override
    public Optional<AssignmentRestriction> getStageTaskResourceRestriction(String stageTaskId)
    {
        // Returning this binds each stage task to the same pool as the whole item; the stageTaskId
        // argument is ignored.
        return Optional.<AssignmentRestriction>of(this);
    }

    @Override
    public Set<AssignmentResource> filterResources(Set<AssignmentResource> skillRelevantResources)
    {
        // Nothing is filtered: the input set comes back as is.
        return skillRelevantResources;
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        // Delegates to the pool, so its contents are whatever ResourcePoolWrapper reports.
        return pool.getResources();
    }
}
