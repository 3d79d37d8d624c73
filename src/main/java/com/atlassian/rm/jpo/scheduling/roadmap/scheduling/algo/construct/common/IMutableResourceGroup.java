package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

/**
 * A resource group during scheduling, whose resources lose capacity as work is scheduled. Its id
 * is the group's id.
 */
public interface IMutableResourceGroup extends IIdentifiable, ISortable
{
    /**
     * The static group whose resources this mutable group tracks.
     */
    IResourceGroup getResourceGroup();

    /**
     * The resources whose capacity schedule reduces; pools pick their resources from these.
     */
    Set<IMutableResource> getMutableResources();

    /**
     * Takes the work of the assignments from the resources' slots.
     */
    void schedule(Set<? extends IWorkAssignment> workAssignments);
}
