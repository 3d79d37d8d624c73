// Stand-in for the issue tracker's API: the host's (dark) features.
package com.atlassian.jira.config;

public interface FeatureManager
{
    boolean isEnabled(String featureKey);

    void enableSiteDarkFeature(String featureKey);

    void disableSiteDarkFeature(String featureKey);

    /**
     * Whether the host is the hosted distribution (its core feature ON_DEMAND is on).
     */
    boolean isOnDemand();
}
