/*
 * Turns the app's own license, as reported by the plugin license manager, into a LicenseData
 * result. A missing license is reported as unlicensed. A license with an error becomes invalid,
 * with an error type and a multi-line detail text, except that an expired license is accepted when
 * it is neither an evaluation nor a testing license. An error-free Data Center license is rejected
 * as a type mismatch when Data Center bundling is on and the caller reports no valid Data Center
 * product license.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.LicenseType;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.google.common.annotations.VisibleForTesting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.jira.license.PluginLicenseServiceBridge812")
class PluginLicenseServiceBridge812 implements PluginLicenseServiceBridge
{
    /**
     * Injected as an optional component and left package-visible so tests can set it directly.
     */
    @ComponentImport
    @VisibleForTesting
    @Autowired(required = false)
    PluginLicenseManager licenseManager;

    public PluginLicenseServiceBridge812()
    {
    }

    @Override
    public LicenseData getLicenseData(boolean hasValidDCProductLicense, boolean isDCBundlingEnabled){
        // The license manager returns an option, which is read twice: once to test it and once to
        // take the value.
        if (licenseManager.getLicense().isDefined())
        {
            final PluginLicense pluginLicense = licenseManager.getLicense().get();

            if (pluginLicense.getError().isDefined())
            {
                final LicenseError licenseError = pluginLicense.getError().get();

                // an expired license that is neither an evaluation nor a testing license is still treated as valid
                if (licenseError == LicenseError.EXPIRED && !pluginLicense.isEvaluation()
                        && pluginLicense.getLicenseType() != LicenseType.TESTING)
                {
                    return LicenseData.createValid();
                }

                String licenseErrorMessage;
                LicenseErrorType licenseErrorType;
                // Beyond the four named cases, any other license error lands in the default branch
                // and is reported as unlicensed with a generic message and no license details.
                switch (licenseError)
                {
                    // Show a meaningful error message depending on the type of license error
                    case EXPIRED:
                        // Reached only for evaluation or testing licenses, since other expired
                        // licenses were accepted above.
                        licenseErrorMessage = getLicenseErrorDetails(pluginLicense, "Your license for Portfolio for Jira has expired.");
                        licenseErrorType = LicenseErrorType.Expired;
                        break;
                    case TYPE_MISMATCH:
                        licenseErrorMessage = getLicenseErrorDetails(pluginLicense, "Invalid license: Your license for Portfolio for Jira does not match the license type on this Jira installation.");
                        licenseErrorType = LicenseErrorType.TypeMismatch;
                        break;
                    case USER_MISMATCH:
                        licenseErrorMessage = getLicenseErrorDetails(pluginLicense, "Portfolio for Jira is only licensed for a limited number of users that has been exceeded.");
                        licenseErrorType = LicenseErrorType.UserMismatch;
                        break;
                    case VERSION_MISMATCH:
                        licenseErrorMessage = getLicenseErrorDetails(pluginLicense, "Your license for maintenance of Portfolio for Jira is not valid for the installed version.");
                        licenseErrorType = LicenseErrorType.VersionMismatch;
                        break;
                    default:
                        licenseErrorMessage = "No detail information available.";
                        licenseErrorType = LicenseErrorType.Unlicensed;
                }
                // The first argument is the license error's enum name, such as EXPIRED, paired
                // with the bridge's own error type and the detail text.
                return LicenseData.createInvalid(licenseError.name(), licenseErrorType, licenseErrorMessage);
            }
            else
            {
                /* With DC bundling enabled, a Data Center app license is only accepted
                 when there is also a valid DC product license.
                 */
                if(isDCBundlingEnabled && pluginLicense.isDataCenter() && !hasValidDCProductLicense)
                {
                    // The license here carries no error of its own, so the detail text lists its
                    // violation as Unknown while the reported error is TYPE_MISMATCH.
                    return LicenseData.createInvalid(LicenseError.TYPE_MISMATCH.name(), LicenseErrorType.TypeMismatch, getLicenseErrorDetails(pluginLicense,  "Invalid license: Your license for Portfolio for Jira does not match the license type on this Jira installation."));
                }
                return LicenseData.createValid();
            }
        }
        else
        {
            // Unlike the other invalid results, the first argument here is a sentence rather than
            // an error name.
            return LicenseData.createInvalid("Portfolio for Jira is not licensed.", LicenseErrorType.Unlicensed, "Please purchase a license or get an evaluation license if you want to use Portfolio for Jira.");
        }
    }

    /**
     * Builds the custom message followed by tab-indented lines for version, violation, type, user
     * limit, expiry and maintenance expiry, each ending in a newline; any field the license leaves
     * undefined prints as Unknown.
     */
    private static String getLicenseErrorDetails(final PluginLicense license, final String customMessage)
    {
        final StringBuilder retVal = new StringBuilder();
        retVal.append(customMessage + "\n");
        retVal.append("\tLicense version: " + (license.getLicenseVersion().isDefined() ? license.getLicenseVersion().get() : "Unknown") + "\n");
        retVal.append("\tLicense violation: " + (license.getError().isDefined() ? license.getError().get().name() : "Unknown") + "\n");
        // Adds EVALUATION or STANDARD after the license type name, so an evaluation testing
        // license reads as TESTING (EVALUATION).
        retVal.append("\tLicense type: " + license.getLicenseType().name() + (license.isEvaluation() ? " (EVALUATION)" : " (STANDARD)") + "\n");
        retVal.append("\tMax. users: " + (license.getMaximumNumberOfUsers().isDefined() ? license.getMaximumNumberOfUsers().get() : "Unknown") + "\n");
        retVal.append("\tExpiry date: " + (license.getExpiryDate().isDefined() ? license.getExpiryDate().get() : "Unknown") + "\n");
        retVal.append("\tMaintenance expiry date: " + (license.getMaintenanceExpiryDate().isDefined() ? license.getMaintenanceExpiryDate().get() : "Unknown") + "\n");
        return retVal.toString();
    }

}
