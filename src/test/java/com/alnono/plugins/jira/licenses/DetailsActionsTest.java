/*
 * Tests how DetailsAction formats the purchase date of the plugin license. The runner creates
 * every @Mock field and injects them into DetailsAction. Each test stubs PluginLicenseManager so
 * that getLicense returns a mocked license, stubs that license's purchase date, then compares the
 * string from getPurchaseDate with the expected text.
 */
package com.alnono.plugins.jira.licenses;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.when;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeProxy;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.alnono.plugins.jira.views.licenses.DetailsAction;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioCustomWordingPersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.extension.licenses.JiraLicenseExtension;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.junit.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class DetailsActionsTest {


    @Mock
    private PluginLicenseManager licenseManager;

    @Mock
    private FeatureManager featureManager;

    @Mock
    private FeatureExtension featureExtension;

    @Mock
    private ApplicationProperties applicationProperties;

    @Mock
    private JiraAuthenticationContext authenticationContext;

    @Mock
    private PluginPermissions pluginPermissionHandler;

    @Mock
    private PortfolioCustomWordingPersistence customWordingPersistence;

    @Mock
    private MetaDataUtils metaDataUtils;

    @Mock
    private JiraAgileAccessor agileAccessor;

    @Mock
    private MauEventServiceBridgeProxy mauEventServiceBridgeProxy;

    @Mock
    private JiraLicenseExtension jiraLicenseExtension;

    @Mock
    private PluginLicense pluginLicense;

    /**
     * Mockito builds DetailsAction from the mocks declared above, matched by type.
     */
    @InjectMocks
    private DetailsAction detailsAction;

    public void testPurchaseDateIfCorrectTest() {

        // The expected string below shows the output form: day, abbreviated month name and
        // two-digit year, separated by slashes.
        DateTime testDateTime = new DateTime(2020, 8, 14, 0, 0, 0);
        PluginLicense license = Mockito.mock(PluginLicense.class);
        Option<PluginLicense> option = Option.option(license);

        when(licenseManager.getLicense()).thenReturn(option);
        // This stubs the license mock itself, because getLicense().get() already returns the
        // stubbed option's value; it only works after the stub on the line before.
        when(licenseManager.getLicense().get().getPurchaseDate()).thenReturn(testDateTime);

        String purchaseDate = detailsAction.getPurchaseDate();

        assertEquals("14/Aug/20", purchaseDate);
    }

    @Test
    public void testPurchaseDateIfInCorrectTest() {

        PluginLicense license = Mockito.mock(PluginLicense.class);
        Option<PluginLicense> option = Option.option(license);

        when(licenseManager.getLicense()).thenReturn(option);
        // A null purchase date must give the fallback text instead of an exception.
        when(licenseManager.getLicense().get().getPurchaseDate()).thenReturn(null);

        String purchaseDate = detailsAction.getPurchaseDate();

        // "Unknown" is the text returned when the license has no purchase date.
        assertEquals("Unknown", purchaseDate);
    }

}
