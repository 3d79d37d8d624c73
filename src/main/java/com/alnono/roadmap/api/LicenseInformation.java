/*
 * Immutable carrier of one optional LicenseErrorType, set once by the constructor and handed back
 * unchanged by its only getter.
 */
package com.alnono.roadmap.api;

import com.google.common.base.Optional;

/**
 * The licence state: no error type means licensed.
 */
public class LicenseInformation
{
    private final Optional<LicenseErrorType> licenseErrorType;

    public LicenseInformation(final Optional<LicenseErrorType> licenseErrorType)
    {
        this.licenseErrorType = licenseErrorType;
    }

    public Optional<LicenseErrorType> getLicenseErrorType()
    {
        return licenseErrorType;
    }
}
