/*
 * Gates a page of the plug-in. doExecute checks, in turn, that a user is logged in, that the
 * licence is valid unless Distribution.isBTF holds, and that the user passes the required
 * permissions; it answers SUCCESS only when all three pass. Subclasses choose the required
 * permissions through the constructor and can run their own steps before calling doExecute here.
 * getBaseUrl serves their templates.
 */
package com.alnono.plugins.jira.views;

import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioCustomWordingPersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.utils.BaseURL;
import com.alnono.roadmap.jira.common.components.utils.Distribution;
import com.alnono.roadmap.jira.common.components.utils.license.JiraLicenses;
import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.upm.api.license.PluginLicenseManager;

/**
 * A page of the older generation for logged-in users who hold one of its permissions, and (as the create dialog's
 * resources, except in a host behind the firewall) a valid licence; anyone else gets the permission violation
 * (result "permissionviolation").
 */
public class BaseAutheticatedRoadmapsView extends JiraWebActionSupport
{
    /**
     * Result name returned in place of SUCCESS for each of the three refusals.
     */
    public static final String PERMISSION_VIOLATION = "permissionviolation";

    /**
     * Checked last in doExecute, after the user and licence checks.
     */
    private final PluginPermission.Or requiredPermissions;
    private final JiraAuthenticationContext authenticationContext;
    private final PluginLicenseManager licenseManager;
    private final FeatureManager featureManager;
    private final ApplicationProperties applicationProperties;
    private final PluginPermissions pluginPermissions;

    public BaseAutheticatedRoadmapsView(final PluginPermission.Or requiredPermissions, final JiraAuthenticationContext authenticationContext,
            final PluginLicenseManager licenseManager, final FeatureManager featureManager, final FeatureExtension featureExtension,
            final ApplicationProperties applicationProperties, final PluginPermissions pluginPermissions,
            final PortfolioCustomWordingPersistence customWordingPersistence, final JiraAgileAccessor agileAccessor, final MetaDataUtils metaDataUtils)
    {
        this.requiredPermissions = requiredPermissions;
        this.authenticationContext = authenticationContext;
        this.licenseManager = licenseManager;
        this.featureManager = featureManager;
        this.applicationProperties = applicationProperties;
        this.pluginPermissions = pluginPermissions;
    }

    @Override
    protected String doExecute() throws Exception
    {
        // Anonymous requests are refused first, before any licence or permission lookup.
        if (authenticationContext.getUser() == null)
        {
            return PERMISSION_VIOLATION;
        }
        // The licence is read only when Distribution.isBTF is false; otherwise a logged-in user
        // with the permissions passes whatever the licence.
        if (!Distribution.isBTF(featureManager) && !JiraLicenses.getLicenseData(licenseManager, featureManager).isValid())
        {
            return PERMISSION_VIOLATION;
        }
        // The outcome rests on pluginPermissions.check for the set fixed at construction.
        return pluginPermissions.check(requiredPermissions) ? SUCCESS : PERMISSION_VIOLATION;
    }

    /**
     * Lets the template build links from the host's base address, as BaseURL reads it from the
     * application properties.
     */
    @VelocityAccess
    public String getBaseUrl()
    {
        return BaseURL.get(applicationProperties);
    }
}
