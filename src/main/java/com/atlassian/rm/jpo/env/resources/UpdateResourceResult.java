package com.atlassian.rm.jpo.env.resources;

/**
 * Returned by updateResource of EnvironmentResourceService.
 */
public interface UpdateResourceResult
{
    /**
     * The resource as it was before the update, so that the update can be undone.
     */
    Resource getPreUpdateResourceData();
}
