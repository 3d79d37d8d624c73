/*
 * Turns site-wide dark features on and off by key. Both directions delegate to FeatureManager and
 * pass true as the second argument, and the bridge adds no checks of its own.
 */
package com.atlassian.rm.common.bridges.jira.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.features.FeatureManagerBridgeCloud")
@SupportedVersions (all = true)
class FeatureManagerBridgeCloud implements FeatureManagerBridge
{
    private final FeatureManager featureManager;

    @Autowired
    public FeatureManagerBridgeCloud(FeatureManager featureManager)
    {
        this.featureManager = featureManager;
    }

    @Override
    public void enableSiteDarkFeatureWithoutPermissionChecks(String featureKey)
    {
        // The key is passed through unchanged, and any validation is left to FeatureManager.
        featureManager.enableSiteDarkFeature(featureKey, true);
    }

    @Override
    public void disableSiteDarkFeatureWithoutPermissionChecks(String featureKey)
    {
        featureManager.disableSiteDarkFeature(featureKey, true);
    }
}
