/*
 * Backs the manage-plans view and reports which kind of access the current user has to it. The
 * constructor hands the base view a permission built with or(...) from full editor, non-publishing
 * editor and viewer, and keeps the same handler for later checks. getAccessMode tests those
 * permissions from strongest to weakest and returns the first match as a short string.
 */
package com.alnono.plugins.jira.views.manageplans;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.alnono.plugins.jira.views.BaseAutheticatedRoadmapsView;
import com.alnono.plugins.jira.views.VelocityAccess;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioCustomWordingPersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;

public class ManagePlansAction extends BaseAutheticatedRoadmapsView {

    private final PluginPermissions pluginPermissionHandler;

    public ManagePlansAction(
            PluginLicenseManager licenseManager,
            FeatureManager featureManager,
            FeatureExtension featureExtension,
            JiraAuthenticationContext authenticationContext,
            ApplicationProperties applicationProperties,
            PluginPermissions pluginPermissionsHandler,
            PortfolioCustomWordingPersistence customWordingPersistence,
            JiraAgileAccessor agileAccessor, MetaDataUtils metaDataUtils) {
        // The first argument is the or-combination of the three roles, so a user holding any
        // single one of them meets it; the handler itself is also passed on further down the list.
        super(pluginPermissionsHandler.or(PluginPermission.FullEditor, PluginPermission.NonPublishingEditor, PluginPermission.Viewer),
                authenticationContext,
                licenseManager,
                featureManager,
                featureExtension,
                applicationProperties,
                pluginPermissionsHandler,
                customWordingPersistence,
                agileAccessor,
                metaDataUtils);

        this.pluginPermissionHandler = pluginPermissionsHandler;
    }

    /**
     * The checks run in order, so a user who is both FullEditor and Viewer gets "editor-full".
     * When no check passes, the fallback still returns "viewer", so the result is never null and
     * is always one of three strings.
     */
    @VelocityAccess
    public String getAccessMode() throws Exception {
        if (pluginPermissionHandler.check(PluginPermission.FullEditor)) {
            return "editor-full";
        }
        if (pluginPermissionHandler.check(PluginPermission.NonPublishingEditor)) {
            return "editor-nonpub";
        }
        if (pluginPermissionHandler.check(PluginPermission.Viewer)) {
            return "viewer";
        }

        // by default, if none of the above, then we are on read-only mode
        return "viewer";
    }
}
