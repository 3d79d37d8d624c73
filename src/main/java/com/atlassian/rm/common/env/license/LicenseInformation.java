package com.atlassian.rm.common.env.license;

import com.google.common.base.Optional;

/**
 * The plug-in's licence state; an absent error type means licensed.
 */
public interface LicenseInformation
{
    /**
     * Absent means licensed; a present value gives the reason it is not.
     */
    Optional<LicenseErrorType> getLicenseErrorType();
}
