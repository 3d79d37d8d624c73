package com.atlassian.rm.common.bridges.jira.license;

/**
 * The state of the plug-in's own licence.
 */
public interface PluginLicenseServiceBridge
{
    /**
     * @param hasValidDCProductLicense whether the host holds a valid data center licence
     * @param isDCBundlingEnabled      whether a data center plug-in licence needs that host licence
     */
    LicenseData getLicenseData(boolean hasValidDCProductLicense, boolean isDCBundlingEnabled);
}
