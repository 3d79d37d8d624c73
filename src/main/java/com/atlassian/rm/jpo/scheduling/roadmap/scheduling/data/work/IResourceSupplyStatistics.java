package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;

import java.util.Map;
import java.util.Set;

/**
 * Which resources of a problem supply each resource type.
 */
public interface IResourceSupplyStatistics
{
    /**
     * A resource supplying several types appears in the set of each.
     */
    Map<IResourceType, Set<IWorkResource>> getResourceTypeToResourcesMap();
}
