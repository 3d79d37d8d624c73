/*
 * Tests that PluginInformationProvider reports the plugin version from PluginMetaData and the
 * support entitlement number from the license manager. When either the license or its number is
 * none, the number is reported as "Unknown". setup stubs the case where everything is present. The
 * last two tests then replace one stub after the provider is built and call getData.
 */
package com.atlassian.rm.common.plugin.views.common.data.plugin;

import com.atlassian.rm.common.core.meta.JPOVersion;
import com.atlassian.rm.common.core.meta.PluginMetaData;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnit;
import org.mockito.junit.MockitoRule;

import static com.atlassian.upm.api.util.Option.none;
import static com.atlassian.upm.api.util.Option.option;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.doReturn;

public class PluginInformationProviderTest
{
    /**
     * The rule creates the Mock fields before each test, so setup can stub them.
     */
    @Rule public final MockitoRule initMockito = MockitoJUnit.rule();

    @Mock private PluginLicense license;
    @Mock private PluginLicenseManager licenseManager;
    @Mock private JPOVersion version;
    @Mock private PluginMetaData pluginMetaData;

    private PluginInformationProvider testee;

    // Data
    private static final String SEN = "42";
    private static final String VERSION = "1.2.3";

    @Before
    public void setup()
    {
        // Environment
        doReturn(option(SEN)).when(license).getSupportEntitlementNumber();
        doReturn(option(license)).when(licenseManager).getLicense();

        // The expected version is the text of the version object, so stubbing its toString is what
        // makes getData report "1.2.3".
        doReturn(VERSION).when(version).toString();
        doReturn(version).when(pluginMetaData).getVersion();

        // The provider is built once per test. The later re-stubbing still takes effect, so the
        // expected results rely on getData asking the license manager on every call.
        this.testee =
                new PluginInformationProvider(
                        licenseManager,
                        pluginMetaData);
    }

    @Test
    public void versionIsKnown() throws Exception
    {
        final GsonPluginInformation gsonPluginInformation = testee.getData();
        assertEquals(gsonPluginInformation.getVersion(), VERSION);
    }

    @Test
    public void senIsKnownWhenLicenseAndSenAvailable() throws Exception
    {
        final GsonPluginInformation gsonPluginInformation = testee.getData();
        assertEquals(gsonPluginInformation.getSen(), SEN);
    }

    @Test
    public void senIsUnknownWhenLicenseUnavailable() throws Exception
    {
        // The license manager now yields none instead of the license. The number must then fall
        // back to "Unknown" without the license ever being touched.
        doReturn(none()).when(licenseManager).getLicense();
        final GsonPluginInformation gsonPluginInformation = testee.getData();
        assertEquals(gsonPluginInformation.getSen(), "Unknown");
    }

    @Test
    public void senIsUnknownWhenLicenseAvailableButSenUnavailable() throws Exception
    {
        // The license is still present, but its support entitlement number is none. This must also
        // give "Unknown".
        doReturn(none()).when(license).getSupportEntitlementNumber();
        final GsonPluginInformation gsonPluginInformation = testee.getData();
        assertEquals(gsonPluginInformation.getSen(), "Unknown");
    }
}
