/*
 * Checks how the 8.12 licence bridges turn plug-in and product licences into LicenseData. With no
 * licence at all, both bridges report invalid and Unlicensed. An expired plug-in licence stays
 * valid unless it is an evaluation or a TESTING licence. Among product licences, an expired Data
 * Center licence reads as Expired, while a list holding only a non-expired server licence reads as
 * Unlicensed. The plug-in bridge gets its licence manager through a field set after construction;
 * the product bridge gets its manager through its constructor.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.LicenseType;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.Arrays;

import org.junit.Test;

import standin.host.jira.StandinJiraLicenseManager;
import standin.host.upm.StandinPluginLicenseManager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class LicenseServiceBridge812Test
{
    @Test
    public void withoutLicencesThePluginAndTheProductAreUnlicensed()
    {
        final PluginLicenseServiceBridge812 pluginBridge = new PluginLicenseServiceBridge812();
        // The bridge is built without a manager, so this field must be set before getLicenseData
        // is called.
        pluginBridge.licenseManager = new StandinPluginLicenseManager();
        // Both flags are false here, as in pluginLicenceData, so the cases differ only in the
        // licence the manager returns.
        final LicenseData plugin = pluginBridge.getLicenseData(false, false);
        final LicenseData product = new ProductLicenseServiceBridge812(new StandinJiraLicenseManager()).getLicenseData();

        assertThat(plugin.isValid()).isFalse();
        assertThat(plugin.getLicenseErrorType()).isEqualTo(LicenseErrorType.Unlicensed);
        assertThat(product.isValid()).isFalse();
        assertThat(product.getLicenseErrorType()).isEqualTo(LicenseErrorType.Unlicensed);
    }

    @Test
    public void anExpiredPluginLicenceStaysValidUnlessItIsAnEvaluationOrTestingLicence()
    {
        // Worked cases: a non-evaluation COMMERCIAL licence is still valid; the same licence
        // marked as evaluation reads as Expired; a non-evaluation TESTING licence also reads as
        // Expired.
        assertThat(pluginLicenceData(expired(false, LicenseType.COMMERCIAL)).isValid()).isTrue();
        assertThat(pluginLicenceData(expired(true, LicenseType.COMMERCIAL)).getLicenseErrorType()).isEqualTo(LicenseErrorType.Expired);
        assertThat(pluginLicenceData(expired(false, LicenseType.TESTING)).getLicenseErrorType()).isEqualTo(LicenseErrorType.Expired);
    }

    @Test
    public void onlyExpiredDataCenterProductLicencesReadAsExpiredAndOtherLicencesDoNotCount()
    {
        final JiraLicenseManager licenseManager = mock(JiraLicenseManager.class);
        final LicenseDetails server = licence(false, false);
        final LicenseDetails expiredDataCenter = licence(true, true);
        // The expired Data Center licence comes second in the list. Expired as the answer shows
        // that the non-expired server licence ahead of it does not hide it.
        when(licenseManager.getLicenses()).thenReturn(Arrays.asList(server, expiredDataCenter));
        assertThat(new ProductLicenseServiceBridge812(licenseManager).getLicenseData().getLicenseErrorType()).isEqualTo(LicenseErrorType.Expired);

        // With only the server licence left, nothing counts, and the bridge answers Unlicensed
        // rather than valid.
        when(licenseManager.getLicenses()).thenReturn(Arrays.asList(server));
        assertThat(new ProductLicenseServiceBridge812(licenseManager).getLicenseData().getLicenseErrorType()).isEqualTo(LicenseErrorType.Unlicensed);
    }

    /**
     * Wraps the given licence in Option.some, so the mocked manager always reports a present
     * licence.
     */
    private static LicenseData pluginLicenceData(final PluginLicense licence)
    {
        final PluginLicenseServiceBridge812 bridge = new PluginLicenseServiceBridge812();
        bridge.licenseManager = mock(PluginLicenseManager.class);
        when(bridge.licenseManager.getLicense()).thenReturn(Option.some(licence));
        return bridge.getLicenseData(false, false);
    }

    /**
     * Mock of a plug-in licence whose error is EXPIRED. The optional details are stubbed to none,
     * so the bridge reads empty options instead of the null a bare Mockito mock returns for them.
     */
    private static PluginLicense expired(final boolean evaluation, final LicenseType type)
    {
        final PluginLicense licence = mock(PluginLicense.class);
        when(licence.getError()).thenReturn(Option.some(LicenseError.EXPIRED));
        when(licence.isEvaluation()).thenReturn(evaluation);
        when(licence.getLicenseType()).thenReturn(type);
        when(licence.getLicenseVersion()).thenReturn(Option.<Integer>none());
        when(licence.getMaximumNumberOfUsers()).thenReturn(Option.<Integer>none());
        when(licence.getExpiryDate()).thenReturn(Option.<java.util.Date>none());
        when(licence.getMaintenanceExpiryDate()).thenReturn(Option.<java.util.Date>none());
        return licence;
    }

    /**
     * Only the Data Center flag and the expiry flag are stubbed, and they are all the product
     * bridge is given to decide on.
     */
    private static LicenseDetails licence(final boolean dataCenter, final boolean expired)
    {
        final LicenseDetails licence = mock(LicenseDetails.class);
        when(licence.isDataCenter()).thenReturn(dataCenter);
        when(licence.isExpired()).thenReturn(expired);
        return licence;
    }
}
