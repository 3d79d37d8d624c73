package com.atlassian.rm.common.env.features;

import com.atlassian.rm.common.bridges.jira.features.FeatureManagerBridgeProxy;

/**
 * Sets features' flags on the host.
 */
public class JiraFeatureSetter
{
    private final FeatureManagerBridgeProxy featureManagerBridgeProxy;

    public JiraFeatureSetter(final FeatureManagerBridgeProxy featureManagerBridgeProxy)
    {
        this.featureManagerBridgeProxy = featureManagerBridgeProxy;
    }

    /**
     * Sets (true) or clears (false) the feature's inverted flag, which turns the feature off while it is set.
     */
    public void enableInverted(final Feature feature, final boolean enabled)
    {
        // Example: key "com.atlassian.rm.teams.PersonAvailability" gives flag
        // "com.atlassian.rm.teams.PersonAvailability.disabled".
        final String invertedKey = feature.getKey() + JiraFeatureTester.INVERTED_POSTFIX;
        if (enabled)
        {
            featureManagerBridgeProxy.get().enableSiteDarkFeatureWithoutPermissionChecks(invertedKey);
        }
        else
        {
            // Clearing the inverted flag does not set the feature's own flag, so the feature falls
            // back to that flag or its default.
            featureManagerBridgeProxy.get().disableSiteDarkFeatureWithoutPermissionChecks(invertedKey);
        }
    }
}
