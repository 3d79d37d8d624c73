/*
 * Gathers, for every resource type, the set of work resources that supply it, by walking each
 * resource of each group. The map is built once in createInstance and then exposed read-only. The
 * same object serves as both the problem statistics and its supply statistics.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IRoadmapProblemStatistics}. The supply figures come from the resource groups
 * alone.
 */
@Immutable
public class RoadmapProblemStatistics implements IRoadmapProblemStatistics, IResourceSupplyStatistics
{
    /**
     * Has a key only for types that at least one resource of the groups supplies.
     */
    private final Map<IResourceType, Set<IWorkResource>> typeToResources;

    private RoadmapProblemStatistics(final Map<IResourceType, Set<IWorkResource>> typeToResources)
    {
        // Only the outer map is read-only; the resource sets inside it are the ones createInstance
        // built.
        this.typeToResources = Collections.unmodifiableMap(typeToResources);
    }

    @Override
    public IResourceSupplyStatistics getResourceSupplyStatistics()
    {
        // The object is its own supply statistics, so both views read the same map.
        return this;
    }

    @Override
    public Map<IResourceType, Set<IWorkResource>> getResourceTypeToResourcesMap()
    {
        return typeToResources;
    }

    /**
     * The items are part of the problem's figures, but the supply statistics only need the groups.
     */
    public static RoadmapProblemStatistics createInstance(final Set<IProcessingItem> items, final Set<IResourceGroup> groups)
    {
        // A resource with several types is filed under each of them. For example, a resource with
        // types dev and qa appears in both the dev and qa sets. Sets keep a resource that sits in
        // two groups from being listed twice under one type.
        final Map<IResourceType, Set<IWorkResource>> typeToResources = Maps.newHashMap();
        for (final IResourceGroup group : groups)
        {
            for (final IWorkResource resource : group.getResources())
            {
                for (final IResourceType type : resource.getResourceTypes())
                {
                    RmUtils.addToKeyedSets(typeToResources, type, resource);
                }
            }
        }
        return new RoadmapProblemStatistics(typeToResources);
    }
}
