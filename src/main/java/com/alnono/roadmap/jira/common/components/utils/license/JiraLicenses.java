/*
 * Reduces the licence manager's answer to LicenseData. No licence gives an invalid result of type
 * Unlicensed. A licence carrying an error gives an invalid result, with that error mapped to a
 * LicenseErrorType. Any other licence is valid.
 */
package com.alnono.roadmap.jira.common.components.utils.license;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.bridges.jira.license.LicenseData;
import com.atlassian.rm.common.bridges.jira.license.LicenseErrorType;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/**
 * The plug-in's own licence, as the host's licence manager holds it: none is unlicensed, one with an error is
 * invalid for that error.
 */
public final class JiraLicenses
{
    private JiraLicenses()
    {
    }

    public static LicenseData getLicenseData(final PluginLicenseManager licenseManager, final FeatureManager featureManager)
    {
        final Option<PluginLicense> license = licenseManager.getLicense();
        if (!license.isDefined())
        {
            return LicenseData.createInvalid("The plug-in is not licensed.", LicenseErrorType.Unlicensed, "No licence is installed.");
        }
        // This check runs only after isDefined, so get() is reached only for an installed licence.
        if (license.get().getError().isDefined())
        {
            final LicenseError error = license.get().getError().get();
            // The error's enum name serves as both the short message and the detail's suffix:
            // EXPIRED gives "The licence is not valid: EXPIRED" with type Expired.
            return LicenseData.createInvalid(error.name(), errorType(error), "The licence is not valid: " + error.name());
        }
        return LicenseData.createValid();
    }

    private static LicenseErrorType errorType(final LicenseError error)
    {
        switch (error)
        {
            case EXPIRED:
                return LicenseErrorType.Expired;
            case TYPE_MISMATCH:
                return LicenseErrorType.TypeMismatch;
            case USER_MISMATCH:
                return LicenseErrorType.UserMismatch;
            case VERSION_MISMATCH:
                return LicenseErrorType.VersionMismatch;
            // Every other LicenseError constant is reported as Unlicensed, the same type as a
            // missing licence.
            default:
                return LicenseErrorType.Unlicensed;
        }
    }
}
