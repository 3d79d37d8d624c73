/*
 * Licence details page limited to administrators. The constructor fixes the required permission
 * set to Admin, and doExecute marks the current thread through mauEventServiceBridgeProxy before
 * running the base checks. The template then reads the status and the purchase date. The status
 * comes from jiraLicenseExtension and the date from the licence manager, which is passed to the
 * base class and also kept here.
 */
package com.alnono.plugins.jira.views.licenses;

import com.alnono.plugins.jira.views.BaseAutheticatedRoadmapsView;
import com.alnono.plugins.jira.views.VelocityAccess;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioCustomWordingPersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.extension.licenses.JiraLicenseExtension;
import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.license.LicenseData;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The plug-in's licence details, for its administrators: whether the plug-in is licensed (and if not, why) and when
 * its licence was bought.
 */
public class DetailsAction extends BaseAutheticatedRoadmapsView
{
    /**
     * Kept because the base class holds its own copy privately; getPurchaseDate reads the licence
     * through this one.
     */
    private final PluginLicenseManager licenseManager;
    private final MauEventServiceBridgeProxy mauEventServiceBridgeProxy;
    private final JiraLicenseExtension jiraLicenseExtension;

    public DetailsAction(final PluginLicenseManager licenseManager, final FeatureManager featureManager, final FeatureExtension featureExtension,
            final JiraAuthenticationContext authenticationContext, final ApplicationProperties applicationProperties,
            final PluginPermissions pluginPermissionHandler, final PortfolioCustomWordingPersistence customWordingPersistence,
            final JiraAgileAccessor agileAccessor, final MetaDataUtils metaDataUtils, final MauEventServiceBridgeProxy mauEventServiceBridgeProxy,
            final JiraLicenseExtension jiraLicenseExtension)
    {
        // The base class answers PERMISSION_VIOLATION to a user without Admin.
        super(pluginPermissionHandler.or(PluginPermission.Admin), authenticationContext, licenseManager, featureManager, featureExtension,
                applicationProperties, pluginPermissionHandler, customWordingPersistence, agileAccessor, metaDataUtils);
        this.licenseManager = licenseManager;
        this.mauEventServiceBridgeProxy = mauEventServiceBridgeProxy;
        this.jiraLicenseExtension = jiraLicenseExtension;
    }

    @Override
    protected String doExecute() throws Exception
    {
        // Runs before super.doExecute, so the thread is marked even when the checks refuse the
        // page.
        mauEventServiceBridgeProxy.get().setPortfolioApplicationForCurrentThread();
        return super.doExecute();
    }

    /**
     * "licensed", or why the plug-in is not.
     */
    @VelocityAccess
    public String getLicenseStatus()
    {
        final LicenseData licenseData = jiraLicenseExtension.getLicenseData();
        // An invalid licence shows the text of LicenseData's toString, not a fixed message.
        return licenseData.isValid() ? "licensed" : licenseData.toString();
    }

    /**
     * As "14/Aug/20"; "Unknown" without a licence or its purchase date.
     */
    @VelocityAccess
    public String getPurchaseDate()
    {
        final Option<PluginLicense> license = licenseManager.getLicense();
        // get is called only after isDefined, so an absent licence yields null rather than an
        // exception.
        final DateTime purchaseDate = license.isDefined() ? license.get().getPurchaseDate() : null;
        // The English locale keeps the month abbreviation the same whatever the server's default
        // locale; the pattern yy keeps only two digits of the year.
        return purchaseDate == null ? "Unknown" : DateTimeFormat.forPattern("dd/MMM/yy").withLocale(Locale.ENGLISH).print(purchaseDate);
    }
}
