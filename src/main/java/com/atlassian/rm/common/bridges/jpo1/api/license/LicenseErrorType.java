package com.atlassian.rm.common.bridges.jpo1.api.license;

/**
 * Why the older generation's plug-in is not licensed.
 */
public enum LicenseErrorType
{
    Unlicensed,
    Expired,
    TypeMismatch,
    UserMismatch,
    VersionMismatch
}
