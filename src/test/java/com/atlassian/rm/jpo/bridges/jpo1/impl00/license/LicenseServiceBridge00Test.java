/*
 * Checks how LicenseServiceBridge00 turns a LicenseService registered in an OSGi bundle context
 * into its own licence information and exceptions. Each test registers a DefaultLicenseService in
 * the shared bundle context through register. The bridge reaches that context through a
 * DefaultBundleServiceAccessorProvider, so a service registered after the bridge was built is
 * found on the next call.
 */
package com.atlassian.rm.jpo.bridges.jpo1.impl00.license;

import com.alnono.roadmap.api.LicenseService;
import com.alnono.roadmap.jira.common.components.api.DefaultLicenseService;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.jira.license.LicenseData;
import com.atlassian.rm.common.bridges.jira.license.LicenseErrorType;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.google.common.base.Optional;

import org.junit.Test;

import standin.host.osgi.StandinBundleContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The newer generation's licence bridge asks the older generation's licence service the host registered: the
 * licence's error type passes by name, a service that fails is the older generation's failure, and no service is
 * an unavailable plug-in.
 */
public class LicenseServiceBridge00Test
{
    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with an empty
     * context and no registrations carried over.
     */
    private final StandinBundleContext bundleContext = new StandinBundleContext();
    private final LicenseServiceBridge00 bridge = new LicenseServiceBridge00(new DefaultBundleServiceAccessorProvider(bundleContext));

    @Test
    public void theLicencesErrorTypePassesByName() throws Exception
    {
        // The supplier gives an invalid licence whose error type is Expired from the common
        // package; the bridge must return the jpo1 api enum constant of the same name, wrapped in
        // a Guava Optional.
        register(new DefaultLicenseService(() -> LicenseData.createInvalid("EXPIRED", LicenseErrorType.Expired, "expired")));

        assertThat(bridge.getLicenseInformation().getLicenseErrorType())
                .isEqualTo(Optional.of(com.atlassian.rm.common.bridges.jpo1.api.license.LicenseErrorType.Expired));
    }

    @Test
    public void aFailingServiceAndAMissingOneAreReportedApart()
    {
        // The order of steps matters. With nothing registered, the call gives
        // PluginNotAvailableException. After a service whose supplier throws is registered, the
        // same call gives Portfolio1Exception.
        assertThatThrownBy(bridge::getLicenseInformation).isInstanceOf(PluginNotAvailableException.class);

        register(new DefaultLicenseService(() -> {
            throw new IllegalStateException("licence manager unreachable");
        }));
        assertThatThrownBy(bridge::getLicenseInformation).isInstanceOf(Portfolio1Exception.class);
    }

    private void register(final LicenseService service)
    {
        // Registered under the interface's class name, with null properties.
        bundleContext.registerService(LicenseService.class.getName(), service, null);
    }
}
