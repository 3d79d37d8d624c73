package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

/**
 * A resource group with the subset of its resources an item may be assigned to; its id is the
 * group's id.
 */
public interface IResourcePool extends IIdentifiable, IHasResourceTypes
{
    /**
     * Only the resources an item may use, which can be fewer than the group has.
     */
    Set<IWorkResource> getResources();

    IResourceGroup getResourceGroup();
}
