/*
 * Provides a URL reading condition for the create dialog. Its whole decision is delegated to a
 * CreateDialogResourceTester built from the four services the constructor receives, and the key
 * "jpo.create-dialog" is handed to the base class.
 */
package com.alnono.plugins.jira.views.create.conditions;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.alnono.plugins.jira.conditions.url.BaseUrlReadingCondition;
import com.alnono.roadmap.common.permissions.PluginPermissions;

public class CreateDialogResourceUrlReadingCondition extends BaseUrlReadingCondition {

    private final CreateDialogResourceTester tester;

    public CreateDialogResourceUrlReadingCondition(PluginLicenseManager licenseManager, FeatureManager featureManager,
                                                   JiraAuthenticationContext authenticationContext, PluginPermissions pluginPermissionHandler) {
        super("jpo.create-dialog");
        // Created once per condition and reused by every test() call; its fields are only the
        // injected services, so it keeps no per-call state.
        tester = new CreateDialogResourceTester(licenseManager, featureManager, authenticationContext, pluginPermissionHandler);
    }

    @Override
    protected boolean test() {
        return tester.test();
    }
}
