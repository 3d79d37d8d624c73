package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A (partial) assignment of an activity: for each of its stage task problems the chosen resources
 * and the demand still open, and the work assigned so far.
 */
@Immutable
public class AssignmentCandidate
{
    private final List<Set<AssignmentResource>> resources;
    private final List<PositivePrimitivesMap<IResourceType>> openDemands;
    private final Set<IWorkAssignment> assignments;
    private final String orderKey;

    public AssignmentCandidate(final List<Set<AssignmentResource>> resources, final List<PositivePrimitivesMap<IResourceType>> openDemands,
            final Set<IWorkAssignment> assignments, final String orderKey)
    {
        // The outer lists and set are copied into immutable ones, so later changes by the caller
        // don't show through. The inner sets and maps are shared, not copied, and null elements
        // throw NullPointerException.
        this.resources = ImmutableList.copyOf(resources);
        this.openDemands = ImmutableList.copyOf(openDemands);
        this.assignments = ImmutableSet.copyOf(assignments);
        this.orderKey = orderKey;
    }

    /**
     * The chosen resources, one set per stage task problem.
     */
    public List<Set<AssignmentResource>> getResources()
    {
        return resources;
    }

    public List<PositivePrimitivesMap<IResourceType>> getOpenDemands()
    {
        return openDemands;
    }

    public Set<IWorkAssignment> getAssignments()
    {
        return assignments;
    }

    /**
     * Adds the value sums of all stage maps in float, and no stages give 0. The search comparator
     * orders lower sums first.
     */
    public float getOpenDemandSum()
    {
        float sum = 0f;
        for (final PositivePrimitivesMap<IResourceType> demand : openDemands)
        {
            sum += demand.getValueSum();
        }
        return sum;
    }

    /**
     * True only when every stage map is empty. An empty list of stages counts as complete.
     */
    public boolean isComplete()
    {
        for (final PositivePrimitivesMap<IResourceType> demand : openDemands)
        {
            if (!demand.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Orders candidates of equal progress by their resources, so the search does not depend on
     * hash order.
     */
    public String getOrderKey()
    {
        return orderKey;
    }

    /**
     * Leaves out the assignments and the order key.
     */
    @Override
    public String toString()
    {
        return "AssignmentCandidate [resources=" + resources + ", open=" + openDemands + "]";
    }
}
