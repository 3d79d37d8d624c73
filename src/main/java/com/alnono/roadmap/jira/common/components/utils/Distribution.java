package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.config.FeatureManager;

/**
 * Which distribution of the host the plug-in runs in: the hosted one (on demand), whose hosts have the feature
 * com.atlassian.jira.config.CoreFeatures.ON_DEMAND, or one installed behind the firewall (BTF).
 */
public final class Distribution
{
    /**
     * The feature key is checked as a plain string.
     */
    static final String ON_DEMAND = "com.atlassian.jira.config.CoreFeatures.ON_DEMAND";

    private Distribution()
    {
    }

    public static boolean isOnDemand(final FeatureManager featureManager)
    {
        return featureManager.isEnabled(ON_DEMAND);
    }

    public static boolean isBTF(final FeatureManager featureManager)
    {
        // Every host without that feature counts as behind the firewall, so exactly one of the two
        // is true.
        return !isOnDemand(featureManager);
    }
}
