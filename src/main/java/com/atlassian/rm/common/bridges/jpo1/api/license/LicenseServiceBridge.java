package com.atlassian.rm.common.bridges.jpo1.api.license;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;

/**
 * Bridge to the licence service of the older generation's plug-in.
 */
public interface LicenseServiceBridge
{
    /**
     * PluginNotAvailableException when the plug-in cannot be reached, Portfolio1Exception when the
     * call fails inside it.
     */
    LicenseInformation getLicenseInformation() throws PluginNotAvailableException, Portfolio1Exception;
}
