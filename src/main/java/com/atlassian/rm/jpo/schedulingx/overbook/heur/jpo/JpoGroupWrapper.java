/*
 * Presents all resources of a PeriodAssignmentProblem as the single resource group whose id is
 * JpoFixedSlotProblemWrapper.GROUP. The resource set is built once in the constructor, with one
 * JpoResourceWrapper per resource index. The skill set and the skill-to-resource map are
 * recomputed from those resources on every call. The work-slot and timing queries return fixed
 * null, zero or false values, and getResourceTypeSupply throws.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JpoGroupWrapper implements IResourceGroup
{
    private final PeriodAssignmentProblem problem;
    private final Set<IWorkResource> resources;

    public JpoGroupWrapper(PeriodAssignmentProblem problem)
    {
        this.problem = problem;
        this.resources = createResource(problem);
    }

    /**
     * Creates one wrapper for each index from 0 to getResources() - 1; with zero resources the
     * group is empty. The hash set does not iterate in index order.
     */
    private Set<IWorkResource> createResource(PeriodAssignmentProblem problem)
    {
        Set<IWorkResource> resources = Sets.newHashSet();
        for (int r = 0; r < problem.getResources(); r++)
        {
            resources.add(new JpoResourceWrapper(r, problem));
        }
        return resources;
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        return resources;
    }

    @Override
    public String getId()
    {
        return JpoFixedSlotProblemWrapper.GROUP;
    }

    @Override
    public String getSortKey()
    {
        return JpoFixedSlotProblemWrapper.GROUP;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // The union of the resources' types: duplicates collapse, and a resource without types
        // adds nothing.
        Set<IResourceType> skills = Sets.newHashSet();
        for (IWorkResource resource :  resources)
        {
            skills.addAll(resource.getResourceTypes());
        }
        return skills;
    }

    @Override
    public Map<IResourceType, Set<IWorkResource>> getTypeToResourceMap()
    {
        // Inverts resource-to-types into type-to-resources, adding each resource under every type
        // it has; a type no resource has gets no key. Example: r0 with types {a, b} and r1 with
        // {b} give a to {r0} and b to {r0, r1}.
        Map<IResourceType, Set<IWorkResource>> mapping = Maps.newHashMap();
        for (IWorkResource resource : resources)
        {
            for (IResourceType type : resource.getResourceTypes())
            {
                RmUtils.addToKeyedSets(mapping, type, resource);
            }
        }
        return mapping;
    }

    @Override
    public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getResourceTypeSupply()
    {
        // Not supported: any call ends in UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime)
    {
        return null;
    }

    @Override
    public IWorkSlot getNextWorkSlot(IWorkSlot workSlot)
    {
        return null;
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(int startTime, int endTime)
    {
        return null;
    }

    @Override
    public boolean isWorkSlotStrict()
    {
        return false;
    }

    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(int timeStep)
    {
        return null;
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(int slotIndex)
    {
        return null;
    }

    @Override
    public int getStartTimeStep(int slotIndex)
    {
        return 0;
    }

    @Override
    public int getEndTimeStep(int slotIndex)
    {
        return 0;
    }

    @Override
    public int getDefaultSlotLength()
    {
        return 0;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId)
    {
        return null;
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(int timeStep)
    {
        return null;
    }

    @Override
    public boolean isRestrictedWorkSlot(int slotIndex)
    {
        return false;
    }

    @Override
    public boolean isStrictStageDivision()
    {
        return false;
    }

    @Override
    public boolean containsResourceWithId(String resourceId)
    {
        return false;
    }
}
