/*
 * Builds resource groups for code outside the package, where the ResourceGroup class and its
 * constructor are not visible, after checking the required arguments.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.google.common.base.Preconditions;

import java.util.Set;

/**
 * Creates resource groups.
 */
public abstract class ResourceGroupFactory
{
    /**
     * A private constructor on an abstract class keeps it from being instantiated or extended.
     */
    private ResourceGroupFactory()
    {
    }

    public static IResourceGroup createResourceGroup(final String id, final Set<IWorkResource> resources,
            final WorkSlotsDefinition slotsDefinition, final String title, final String sortKey, final boolean strictStageDivision)
    {
        // The title is left unchecked and may be null; each of the other references fails here
        // with a NullPointerException that names the argument.
        Preconditions.checkNotNull(id, "id must not be null");
        Preconditions.checkNotNull(resources, "resources must not be null");
        Preconditions.checkNotNull(slotsDefinition, "slots definition must not be null");
        Preconditions.checkNotNull(sortKey, "sort key must not be null");
        return new ResourceGroup(id, resources, slotsDefinition, title, sortKey, strictStageDivision);
    }
}
