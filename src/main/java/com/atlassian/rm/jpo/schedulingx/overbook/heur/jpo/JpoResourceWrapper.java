/*
 * Presents resource number r of a period assignment problem as a work resource that the fixed-slot
 * solver can consume. Its skills are resolved once, at construction, into a set. Availability is
 * the same per-resource value in every slot, because the slot index is ignored. Id and sort key
 * are both the decimal form of r, and the group id is the same constant that the pool wrapper
 * reports.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class JpoResourceWrapper implements IWorkResource
{
    /**
     * Index of this resource in the problem; also the source of its id and sort key.
     */
    private final int r;
    private final PeriodAssignmentProblem problem;
    private final Set<IResourceType> skills;

    public JpoResourceWrapper(final int r, final PeriodAssignmentProblem problem)
    {
        this.r = r;
        this.problem = problem;
        skills = createSkills(r, problem);
    }

    /**
     * Keeps each skill s for which the problem says resource r has s, taken from the list returned
     * by SharedRegistry.getSkills; that list needs at least problem.getSkills() entries for get(s)
     * to succeed.
     */
    public static Set<IResourceType> createSkills(final int r, final PeriodAssignmentProblem problem)
    {
        List<IResourceType> skills = SharedRegistry.getSkills(problem);

        final Set<IResourceType> generatedSkills = Sets.newHashSet();
        for (int s = 0; s < problem.getSkills(); s++)
        {
            if(problem.hasSkill(r,s))
            {
                generatedSkills.add(skills.get(s));
            }
        }
        return generatedSkills;
    }

    @Override public String getId()
    {
        // The id is the resource index as text, e.g. resource 3 gets "3"; the sort key is the same
        // string, so string ordering puts "10" before "2".
        return String.valueOf(r);
    }

    @Override public String getSortKey()
    {
        return String.valueOf(r);
    }

    @Override public int getFirstRegularTimeStep()
    {
        return 0;
    }

    @Override public boolean isPositiveEnding()
    {
        return false;
    }

    @Override public float getUnassignedWorkInWorkSlot(final int slotIndex)
    {
        // Slot index is ignored, so every slot offers the resource's full period availability,
        // cast to float.
        return (float) problem.getAvailability(r);
    }

    @Override public float getRestrictedAvailability(final int slotIndex)
    {
        // Restricted availability equals unassigned work, so no slot has a tighter limit than the
        // plain availability.
        return getUnassignedWorkInWorkSlot(slotIndex);
    }

    @Override public Set<IResourceType> getResourceTypes()
    {
        return skills;
    }

    @Override public String getGroupId()
    {
        return JpoFixedSlotProblemWrapper.GROUP;
    }

    @Override public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getTypeSupplies()
    {
        // No type supplies are provided, so any caller reaching this gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override public boolean isUnlimitedAvailable()
    {
        return false;
    }

    @Override public boolean isAvailableInWorkSlot(final int slotIndex)
    {
        return true;
    }
}
