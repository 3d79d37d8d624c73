/*
 * Decides whether the create-dialog resources may be used. The user must be logged in and must
 * pass a checkOr over four plugin permissions, and unless Distribution.isBTF holds, the plugin
 * license data must also be valid. The checks run in a fixed order inside test(), and an exception
 * from any of them is logged at WARN level and gives false.
 */
package com.alnono.plugins.jira.views.create.conditions;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.alnono.roadmap.jira.common.components.utils.Distribution;
import com.alnono.roadmap.jira.common.components.utils.license.JiraLicenses;

class CreateDialogResourceTester {

    private static final Log LOGGER = Log.with(CreateDialogResourceTester.class);

    private final PluginLicenseManager licenseManager;
    private final FeatureManager featureManager;
    private final JiraAuthenticationContext authenticationContext;
    private final PluginPermissions pluginPermissionHandler;

    public CreateDialogResourceTester(PluginLicenseManager licenseManager, FeatureManager featureManager,
                                      JiraAuthenticationContext authenticationContext, PluginPermissions pluginPermissionHandler) {
        this.licenseManager = licenseManager;
        this.featureManager = featureManager;
        this.authenticationContext = authenticationContext;
        this.pluginPermissionHandler = pluginPermissionHandler;
    }

    public boolean test() {
        try {
            // Runs first, so an anonymous request returns false before any feature, license or
            // permission lookup.
            if (!testLoggedIn()) {
                return false;
            }
            // On this branch JiraLicenses is never consulted, so license state cannot block the
            // result.
            if (Distribution.isBTF(featureManager)) { // no license check for this distribution
                return testPluginVisibility();
            } else {
                // The && short-circuits: an invalid license returns false without calling the
                // permission handler at all.
                return testLicensed() && testPluginVisibility();
            }
        } catch (Exception e) {
            LOGGER.exception(e, Log.LogLevel.WARN);
            return false;
        }
    }

    private boolean testLoggedIn() {
        // A null user from the authentication context means the request is anonymous.
        return authenticationContext.getUser() != null;
    }

    private boolean testLicensed() {
        return JiraLicenses.getLicenseData(licenseManager, featureManager).isValid();
    }


    private boolean testPluginVisibility() throws Exception {
        // Admin, FullEditor, NonPublishingEditor and Viewer are all passed here, unlike the
        // narrower checks in the access conditions.
        return pluginPermissionHandler.checkOr(PluginPermission.Admin, PluginPermission.FullEditor, PluginPermission.NonPublishingEditor, PluginPermission.Viewer);
    }

}
