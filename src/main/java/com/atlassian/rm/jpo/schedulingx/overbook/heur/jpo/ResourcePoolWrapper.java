/*
 * Exposes a period assignment problem as a single resource pool for the fixed-slot solver. Each
 * pool query is delegated to one group wrapper that is built at construction. The pool id matches
 * the group id that each resource wrapper reports.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;

import java.util.Set;

public class ResourcePoolWrapper implements IResourcePool
{
    private final PeriodAssignmentProblem problem;
    private final IResourceGroup group;

    public ResourcePoolWrapper(final PeriodAssignmentProblem problem)
    {
        this.problem = problem;
        // The group is built once per pool, so resources and resource types come from the same
        // group object on every call.
        group = createGroup(problem);
    }

    private IResourceGroup createGroup(final PeriodAssignmentProblem problem)
    {
        return new JpoGroupWrapper(problem);
    }

    @Override public String getId()
    {
        return JpoFixedSlotProblemWrapper.GROUP;
    }

    @Override public Set<IWorkResource> getResources()
    {
        // Returns whatever set the group holds; this method adds no filtering or copying of its
        // own.
        return group.getResources();
    }

    @Override public IResourceGroup getResourceGroup()
    {
        return group;
    }

    @Override public Set<IResourceType> getResourceTypes()
    {
        return group.getResourceTypes();
    }
}
