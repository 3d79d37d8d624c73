/*
 * Stores one work assignment: a resource, resource type, processing stage, work slot and an amount
 * of work units, all fixed at construction. It overrides neither equals nor hashCode, so sets of
 * assignments compare by identity and two instances with the same values stay separate entries.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IWorkAssignment}; each instance is a distinct assignment.
 */
@Immutable
public class WorkAssignment implements IWorkAssignment
{
    private final IWorkResource resource;
    private final IResourceType resourceType;
    private final IProcessingStage stage;
    private final IWorkSlot workSlot;
    /**
     * Kept as given; the constructor does not check the value for sign or range.
     */
    private final float workUnits;

    public WorkAssignment(final IWorkResource resource, final IResourceType resourceType, final IProcessingStage stage,
            final IWorkSlot workSlot, final float workUnits)
    {
        this.resource = resource;
        this.resourceType = resourceType;
        this.stage = stage;
        this.workSlot = workSlot;
        this.workUnits = workUnits;
    }

    @Override
    public IWorkResource getResource()
    {
        return resource;
    }

    @Override
    public IResourceType getResourceType()
    {
        return resourceType;
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    @Override
    public IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    @Override
    public float getAssignedWorkUnits()
    {
        return workUnits;
    }

    @Override
    public String toString()
    {
        // Calls getId on the resource, type and stage, so all three must be non-null for toString
        // to succeed; the slot is printed through its own toString.
        return "WorkAssignment [resource=" + resource.getId() + ", type=" + resourceType.getId() + ", stage=" + stage.getId()
                + ", slot=" + workSlot + ", units=" + workUnits + "]";
    }
}
