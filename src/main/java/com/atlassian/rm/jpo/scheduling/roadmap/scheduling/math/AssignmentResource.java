/*
 * Wraps a mutable resource for the assignment search and exposes its id, sort key and resource
 * types. Equality and hashing go by id only, so sets of these wrappers, such as the resource
 * subsets of AssignmentSearchState, treat two wrappers with the same id as one.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A resource as the assignment search sees it; resources with equal ids are equal.
 */
@Immutable
public class AssignmentResource implements IIdentifiable, ISortable
{
    /**
     * The wrapper itself holds no state besides this resource, so the work the search reads
     * through getMutableResource can change under it.
     */
    private final IMutableResource resource;

    public AssignmentResource(final IMutableResource resource)
    {
        this.resource = resource;
    }

    @Override
    public String getId()
    {
        return resource.getId();
    }

    @Override
    public String getSortKey()
    {
        return resource.getSortKey();
    }

    public IMutableResource getMutableResource()
    {
        return resource;
    }

    public Set<IResourceType> getTypes()
    {
        return resource.getResourceTypes();
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Two wrappers of the same resource, or of different resources with an equal id, compare
        // equal; hashCode uses the id to match.
        return obj instanceof AssignmentResource && getId().equals(((AssignmentResource) obj).getId());
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }

    @Override
    public String toString()
    {
        return "AssignmentResource [" + getId() + "]";
    }
}
