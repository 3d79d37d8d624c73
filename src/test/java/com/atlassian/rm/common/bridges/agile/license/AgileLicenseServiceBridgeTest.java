/*
 * Checks that AgileLicenseServiceBridge812 reads the licence through a GreenHopperLicenseManager
 * found in the bundle context. With no such service registered, isLicensed throws
 * AgileNotAvailableException. Once StandinGreenHopperLicenseManager is registered, the bridge
 * answers false.
 */
package com.atlassian.rm.common.bridges.agile.license;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

import org.junit.Test;

import standin.host.agile.StandinGreenHopperLicenseManager;
import standin.host.osgi.StandinBundleContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

public class AgileLicenseServiceBridgeTest
{
    private final StandinBundleContext bundleContext = new StandinBundleContext();
    private final AgileLicenseServiceBridge bridge = new AgileLicenseServiceBridge812(new DefaultBundleServiceAccessorProvider(bundleContext));

    @Test
    public void theAddOnWithoutLicenceIsNotLicensedAndAMissingAddOnIsNotAvailable()
    {
        assertThatThrownBy(bridge::isLicensed).isInstanceOf(AgileNotAvailableException.class);

        // Registering under the interface's class name is what lets the bridge's lookup find this
        // object.
        bundleContext.registerService(GreenHopperLicenseManager.class.getName(), new StandinGreenHopperLicenseManager(), null);

        assertThat(bridge.isLicensed()).isFalse();
    }
}
