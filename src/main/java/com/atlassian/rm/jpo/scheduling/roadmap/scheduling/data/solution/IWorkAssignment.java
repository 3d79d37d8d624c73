package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

/**
 * Work of one resource type and stage that a resource does in one work slot.
 */
public interface IWorkAssignment
{
    /**
     * The resource doing the work.
     */
    IWorkResource getResource();

    IResourceType getResourceType();

    IProcessingStage getProcessingStage();

    /**
     * The slot in which the work is done.
     */
    IWorkSlot getWorkSlot();

    /**
     * The amount of work placed in the slot.
     */
    float getAssignedWorkUnits();
}
