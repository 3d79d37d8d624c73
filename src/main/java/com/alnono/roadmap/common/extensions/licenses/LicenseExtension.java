package com.alnono.roadmap.common.extensions.licenses;

import com.atlassian.rm.common.bridges.jira.license.LicenseData;

/**
 * The plug-in's licence as the host reports it.
 */
public interface LicenseExtension
{
    /**
     * No checked exception is declared, so a failure here can only surface unchecked.
     */
    LicenseData getLicenseData();
}
