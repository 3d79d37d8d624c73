/*
 * Turns site dark features on and off by their key, passing each call straight to FeatureManager.
 */
package com.atlassian.rm.common.bridges.jira.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.features.FeatureManagerBridge812")
@SupportedVersions (all = true)
class FeatureManagerBridge812 implements FeatureManagerBridge
{
    private final FeatureManager featureManager;

    @Autowired
    public FeatureManagerBridge812(FeatureManager featureManager)
    {
        this.featureManager = featureManager;
    }

    @Override
    public void enableSiteDarkFeatureWithoutPermissionChecks(String featureKey)
    {
        // No permission check is made in this method; the feature key goes to FeatureManager
        // unchanged.
        featureManager.enableSiteDarkFeature(featureKey);
    }

    @Override
    public void disableSiteDarkFeatureWithoutPermissionChecks(String featureKey)
    {
        // This is the same direct call as in the enable method, but it disables the feature.
        featureManager.disableSiteDarkFeature(featureKey);
    }
}
