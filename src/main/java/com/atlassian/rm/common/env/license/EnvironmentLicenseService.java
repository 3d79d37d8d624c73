package com.atlassian.rm.common.env.license;

import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The licence state of the plug-in in this environment.
 */
public interface EnvironmentLicenseService
{
    /**
     * Both exceptions reach the caller as they are; isLicensed answers from this same information.
     */
    LicenseInformation getLicenseInformation()
            throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException;

    /**
     * True when the licence information carries no error type.
     */
    boolean isLicensed() throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException;
}
