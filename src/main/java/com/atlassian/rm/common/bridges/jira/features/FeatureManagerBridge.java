package com.atlassian.rm.common.bridges.jira.features;

/**
 * Switches site dark features on the host.
 */
public interface FeatureManagerBridge
{
    /**
     * Skips permission checks, so callers must make sure the user may change site features.
     */
    void enableSiteDarkFeatureWithoutPermissionChecks(String featureKey);

    void disableSiteDarkFeatureWithoutPermissionChecks(String featureKey);
}
