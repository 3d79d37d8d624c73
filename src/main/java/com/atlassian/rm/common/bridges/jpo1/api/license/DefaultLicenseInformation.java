/*
 * Immutable holder of a licence state that returns the error type it was built with.
 */
package com.atlassian.rm.common.bridges.jpo1.api.license;

import com.google.common.base.Optional;

public class DefaultLicenseInformation implements LicenseInformation
{
    private final Optional<LicenseErrorType> licenseErrorType;

    /**
     * Pass Optional.absent() for a licensed plug-in; the value is kept unchanged.
     */
    public DefaultLicenseInformation(final Optional<LicenseErrorType> licenseErrorType)
    {
        this.licenseErrorType = licenseErrorType;
    }

    @Override
    public Optional<LicenseErrorType> getLicenseErrorType()
    {
        return licenseErrorType;
    }
}
