package com.atlassian.rm.jpo.plugin.views.plan.common;

/**
 * What the current user may do with a plan.
 */
public class CachedPlanAuthorization
{
    /**
     * Fixed when built; later permission changes do not reach this object.
     */
    private final boolean viewPermissions;

    public CachedPlanAuthorization(final boolean viewPermissions)
    {
        this.viewPermissions = viewPermissions;
    }

    public boolean hasViewPermissions()
    {
        return viewPermissions;
    }
}
