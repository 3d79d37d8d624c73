/*
 * Reports which optional features are switched on by wrapping Jira's FeatureManager in a
 * JiraFeatureTester built once at construction. Each of the five query methods tests one flag and
 * returns the result directly: four flags come from the shared CommonFeatures set, and the
 * menu-entry flag comes from this package's Features enum.
 */
package com.atlassian.rm.teams.env.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.env.features.CommonFeatures;
import com.atlassian.rm.common.env.features.JiraFeatureTester;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.env.features.JiraFeatureService")
class JiraFeatureService implements EnvironmentFeatureService {

    private final JiraFeatureTester featureTester;

    @Autowired
    public JiraFeatureService(FeatureManager featureManager) {
        super();
        // The tester is created once here and reused by every query, so all checks go through the
        // same injected FeatureManager.
        this.featureTester = new JiraFeatureTester(featureManager);
    }

    @Override
    public boolean isLivePlanIntegrationEnabled() {
        return featureTester.test(CommonFeatures.LIVE_PLAN_INTEGRATION);
    }

    @Override
    public boolean isPersonAvailabilityEnabled() {
        return featureTester.test(CommonFeatures.PERSON_AVAILABILITY);
    }

    @Override
    public boolean isShowMenuEntry() {
        return featureTester.test(Features.SHOW_MENU_ENTRY);
    }

    @Override
    public boolean isClientSideExceptionsBummerEnabled() {
        return featureTester.test(CommonFeatures.ERROR_CLIENT_EXCEPTIONS);
    }

    @Override
    public boolean isClientSideErrorRedirectsEnabled() {
        return featureTester.test(CommonFeatures.ERROR_CLIENT_REDIRECTS);
    }
}
