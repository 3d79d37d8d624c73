package com.atlassian.rm.common.env.license;

import com.google.common.base.Optional;

/**
 * Turns the licence information the older generation's plug-in's bridge gives into the environment's, mapping the error
 * type by constant name.
 */
final class LicenseInformationTransformer
{
    private LicenseInformationTransformer()
    {
    }

    static LicenseInformation transform(
            final com.atlassian.rm.common.bridges.jpo1.api.license.LicenseInformation licenseInformation)
    {
        // valueOf throws IllegalArgumentException for a bridge constant this enum lacks, so both
        // enums must keep the same names.
        final Optional<LicenseErrorType> errorType = licenseInformation.getLicenseErrorType().isPresent()
                ? Optional.of(LicenseErrorType.valueOf(licenseInformation.getLicenseErrorType().get().name()))
                : Optional.<LicenseErrorType>absent();
        // The error type is read once here, so later changes on the bridge's side don't show.
        return new LicenseInformation()
        {
            @Override
            public Optional<LicenseErrorType> getLicenseErrorType()
            {
                return errorType;
            }
        };
    }
}
