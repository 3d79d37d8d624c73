package com.atlassian.rm.common.bridges.jira.license;

/**
 * The state of the host's data center licence.
 */
public interface ProductLicenseServiceBridge
{
    /**
     * Valid, or invalid with the reason the host licence fails.
     */
    LicenseData getLicenseData();
}
