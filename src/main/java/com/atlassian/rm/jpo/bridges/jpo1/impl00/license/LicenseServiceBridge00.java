/*
 * Reads license information from the roadmap plugin's LicenseService and rebuilds it as the
 * bridge's DefaultLicenseInformation, carrying over only the license error type. The plugin
 * service is reached through an accessor created on each call. Any failure is rethrown through
 * ExceptionHandler as a bridge exception.
 */
package com.atlassian.rm.jpo.bridges.jpo1.impl00.license;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.atlassian.rm.common.bridges.jpo1.api.license.DefaultLicenseInformation;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseInformation;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridge;
import com.atlassian.rm.jpo.bridges.jpo1.impl00.common.ExceptionHandler;
import com.google.common.base.Optional;
import com.alnono.roadmap.api.LicenseErrorType;
import com.alnono.roadmap.api.LicenseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.jpo1.impl00.license.LicenseServiceBridge00")
@SupportedVersions(all = true)
class LicenseServiceBridge00 implements LicenseServiceBridge
{
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public LicenseServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public LicenseInformation getLicenseInformation() throws PluginNotAvailableException, Portfolio1Exception
    {
        try
        {
            // The plugin's LicenseService is reached only through this accessor, which is created
            // anew on every call rather than kept in a field.
            final BundleServiceAccessor<LicenseService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(LicenseService.class);
            return serviceAccessor.perform(new ServiceCallback<LicenseService, LicenseInformation>()
            {
                @Override
                public LicenseInformation perform(final LicenseService licenseService) throws Exception
                {
                    final com.alnono.roadmap.api.LicenseInformation licenseInformation = licenseService.getLicenseInformation();
                    // When the plugin reports no error type, the result carries an absent Optional
                    // as well.
                    if (licenseInformation.getLicenseErrorType().isPresent())
                    {
                        final LicenseErrorType inputErrorType = licenseInformation.getLicenseErrorType().get();
                        // Error types are matched by constant name, so a plugin constant is turned
                        // into the bridge constant with the same name. If the bridge enum has no
                        // constant of that name, Enum.valueOf throws IllegalArgumentException. The
                        // catch below turns that into PluginNotAvailableException.
                        return new DefaultLicenseInformation(Optional.of(Enum.valueOf(com.atlassian.rm.common.bridges.jpo1.api.license.LicenseErrorType.class, inputErrorType.name())));
                    }
                    return new DefaultLicenseInformation(Optional.<com.atlassian.rm.common.bridges.jpo1.api.license.LicenseErrorType>absent());
                }
            });
        }
        catch (Exception e)
        {
            // Both checked and runtime exceptions are caught, including those thrown inside
            // perform. So every failure leaves as Portfolio1Exception or
            // PluginNotAvailableException.
            return ExceptionHandler.handleException(e);
        }
    }
}
