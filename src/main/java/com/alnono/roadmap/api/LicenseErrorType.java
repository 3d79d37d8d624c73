package com.alnono.roadmap.api;

/**
 * Why the plug-in is not licensed.
 */
public enum LicenseErrorType
{
    /**
     * A licensed state carries none of these; LicenseInformation gives it as an absent Optional.
     */
    Unlicensed,
    Expired,
    TypeMismatch,
    UserMismatch,
    VersionMismatch
}
