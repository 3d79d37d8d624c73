package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

import java.util.Set;

/**
 * An element that demands or supplies a set of resource types (skills).
 */
public interface IHasResourceTypes
{
    /**
     * May be empty. For an LP problem these are only the types its variables use.
     */
    Set<IResourceType> getResourceTypes();
}
