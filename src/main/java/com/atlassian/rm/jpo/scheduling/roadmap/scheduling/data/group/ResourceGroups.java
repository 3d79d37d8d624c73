package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Helpers for sets of resource groups.
 */
public abstract class ResourceGroups
{
    private ResourceGroups()
    {
    }

    /**
     * The resources of all groups in a new set.
     */
    public static Set<IWorkResource> getResources(final Set<IResourceGroup> groups)
    {
        // A resource held by several groups appears only once. The set is new, so changing it
        // leaves the groups untouched. No groups give an empty set.
        final Set<IWorkResource> resources = Sets.newHashSet();
        for (final IResourceGroup group : groups)
        {
            resources.addAll(group.getResources());
        }
        return resources;
    }
}
