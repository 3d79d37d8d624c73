package com.atlassian.rm.common.env.license;

/**
 * Why the plug-in is not licensed.
 */
public enum LicenseErrorType
{
    /**
     * Constant names must match the bridge's error type, which maps by name.
     */
    Unlicensed,
    Expired,
    TypeMismatch,
    UserMismatch,
    VersionMismatch
}
