package com.atlassian.rm.common.bridges.jira.license;

/**
 * Why a licence is not valid.
 */
public enum LicenseErrorType
{
    /**
     * Constant names appear in LicenseData.toString, so renaming one changes logged messages.
     */
    Unlicensed,
    Expired,
    TypeMismatch,
    UserMismatch,
    VersionMismatch
}
