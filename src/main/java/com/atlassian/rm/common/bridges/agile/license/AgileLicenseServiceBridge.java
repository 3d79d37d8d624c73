package com.atlassian.rm.common.bridges.agile.license;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;

/**
 * Bridge to the agile add-on's licence check.
 */
public interface AgileLicenseServiceBridge
{
    boolean isLicensed() throws AgileNotAvailableException;

    /**
     * Unlike isLicensed, this setter declares no checked exception.
     */
    void setCheckEnabled(boolean enabled);
}
