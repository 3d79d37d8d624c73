package com.atlassian.rm.common.bridges.jpo1.api.license;

/**
 * Why the Portfolio 1 plug-in is not licensed.
 */
public enum LicenseErrorType
{
    Unlicensed,
    Expired,
    TypeMismatch,
    UserMismatch,
    VersionMismatch
}
