/*
 * Reads Portfolio 1 license details through a bridge that LicenseServiceBridgeProxy resolves on
 * each call, converts the bridge's LicenseInformation into this package's type, and turns bridge
 * failures into environment exceptions. isLicensed is built on getLicenseInformation, so both
 * methods share the same error handling.
 */
package com.atlassian.rm.common.env.license;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridge;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.license.JiraLicenseService")
class JiraLicenseService implements EnvironmentLicenseService
{
    private final LicenseServiceBridgeProxy licenseServiceBridgeProxy;

    @Autowired
    public JiraLicenseService(final LicenseServiceBridgeProxy licenseServiceBridgeProxy)
    {
        this.licenseServiceBridgeProxy = licenseServiceBridgeProxy;
    }

    @Override
    public LicenseInformation getLicenseInformation()
            throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException
    {
        try
        {
            LicenseServiceBridge licenseServiceBridge = licenseServiceBridgeProxy.get();

            com.atlassian.rm.common.bridges.jpo1.api.license.LicenseInformation licenseInformation =
                    licenseServiceBridge.getLicenseInformation();

            // The bridge type is written out in full because it shares its simple name with the
            // LicenseInformation this method returns.
            return LicenseInformationTransformer.transform(licenseInformation);
        }
        catch (PluginNotAvailableException e)
        {
            // A PluginNotAvailableException from either step becomes
            // EnvironmentPortfolio1NotAvailableException, so callers can tell a missing plugin
            // apart from a Portfolio1Exception, which becomes a plain EnvironmentServiceException.
            throw new EnvironmentPortfolio1NotAvailableException(e);
        }
        catch (Portfolio1Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean isLicensed() throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException {
        LicenseInformation licenseInformation = getLicenseInformation();
        // Returns true exactly when no license error type is present. Exceptions from the lookup
        // propagate instead of producing false.
        return !licenseInformation.getLicenseErrorType().isPresent();
    }
}
