package com.atlassian.rm.common.bridges.jpo1.api.license;

import com.google.common.base.Optional;

/**
 * The licence state the older generation's plug-in reports; no error type means licensed.
 */
public interface LicenseInformation
{
    /**
     * Absent means licensed; present gives the reason it is not.
     */
    Optional<LicenseErrorType> getLicenseErrorType();
}
