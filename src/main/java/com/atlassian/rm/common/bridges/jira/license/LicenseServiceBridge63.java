/*
 * Works out the add-on's license state from the UPM plugin license and turns it into LicenseData.
 * isLicensed is just getLicenseData().isValid(), so all the rules live in getLicenseData. No
 * license gives Unlicensed, a license without an error is valid, and an error is mapped to an
 * error type plus a detail text built by getLicenseErrorDetails. One exception keeps an expired
 * license valid, and it depends on FeatureManager.isOnDemand as well as on the license itself.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.LicenseType;
import com.atlassian.upm.api.license.entity.PluginLicense;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings ("unused")
@Component (value = "com.atlassian.rm.common.bridges.jira.license.LicenseServiceBridge63")
@RequiredFeatures(unless = "com.atlassian.rm.portfolio.vertigo.Licensing")
@SupportedVersions (all = true)
class LicenseServiceBridge63 implements LicenseServiceBridge
{
    @ComponentImport
    @Autowired (required = false)
    /**
     * The UPM component is not always available.
     */
    private PluginLicenseManager licenseManager;
        
    @Autowired
    private FeatureManager featureManager;
    
    @Override
    public boolean isLicensed()
    {
        return getLicenseData().isValid();
    }
    
    @Override
    public LicenseData getLicenseData()
    {
        // An absent license goes straight to the Unlicensed result at the end, before any error is
        // looked at.
        if (licenseManager.getLicense().isDefined())
        {
            final PluginLicense license = licenseManager.getLicense().get();
            
            if (license.getError().isDefined())
            {
                final LicenseError licenseError = license.getError().get();
                
                // An EXPIRED error is ignored only when the license is also not an evaluation, not
                // of type TESTING, and the instance is not on demand; an expired evaluation
                // license therefore falls through and is reported as Expired.
                if ((licenseError == LicenseError.EXPIRED) &&
                    !license.isEvaluation() && (license.getLicenseType() != LicenseType.TESTING) && !featureManager.isOnDemand())
                {
                    return LicenseData.createValid();
                }
                else
                {
                    // These defaults apply to any LicenseError the switch below does not list: the
                    // generic text and the Unlicensed type.
                    String details = "No detail information available.";
                    LicenseErrorType licenseErrorType = LicenseErrorType.Unlicensed;

                    switch (licenseError)
                    {
                        case EXPIRED:
                            details = getLicenseErrorDetails(license, "Your license for Portfolio for JIRA has expired.");
                            licenseErrorType = LicenseErrorType.Expired;
                            break;
                        case TYPE_MISMATCH:
                            details = getLicenseErrorDetails(license, "Invalid license: Your license for Portfolio for JIRA does not match the license type on this JIRA installation.");
                            licenseErrorType = LicenseErrorType.TypeMismatch;
                            break;
                        case USER_MISMATCH:
                            details = getLicenseErrorDetails(license, "Portfolio for JIRA is only licensed for a limited number of users that has been exceeded.");
                            licenseErrorType = LicenseErrorType.UserMismatch;
                            break;
                        case VERSION_MISMATCH:
                            details = getLicenseErrorDetails(license, "Your license for maintenance of Portfolio for JIRA is not valid for the installed add-on version.");
                            licenseErrorType = LicenseErrorType.VersionMismatch;
                            break;
                    }
                    
                    // The error's enum name goes first, for example "USER_MISMATCH" together with
                    // UserMismatch and the detail block.
                    return LicenseData.createInvalid(licenseError.name(), licenseErrorType, details);
                }
            }
            else
            {
                return LicenseData.createValid();
            }
        }
        else
        {
            // The no-license result carries fixed text rather than output from
            // getLicenseErrorDetails, since there is no license to describe.
            return LicenseData.createInvalid("Portfolio for JIRA is not licensed.", LicenseErrorType.Unlicensed, "Please purchase a license or get an evaluation license if you want to use this add-on.");
        }   
    }
    
    // Builds a multi-line report: the custom message first, then one tab-indented line each for
    // SEN, version, violation, type, user limit, expiry and maintenance expiry, every line ending
    // in a newline. Each optional field prints "Unknown" when absent, and the type line adds "
    // (EVALUATION)" or " (STANDARD)" according to isEvaluation.
    @SuppressWarnings ("MagicNumber")
    private static String getLicenseErrorDetails(final PluginLicense license, final String customMessage)
    {
        final StringBuffer retVal = new StringBuffer();
        
        retVal.append(customMessage + "\n");
        retVal.append("\tLicense SEN: " + (license.getSupportEntitlementNumber().isDefined() ? license.getSupportEntitlementNumber().get() : "Unknown") + "\n");
        retVal.append("\tLicense version: " + (license.getLicenseVersion().isDefined() ? license.getLicenseVersion().get() : "Unknown") + "\n");
        retVal.append("\tLicense violation: " + (license.getError().isDefined() ? license.getError().get().name() : "Unknown") + "\n");
        retVal.append("\tLicense type: " + license.getLicenseType().name() + (license.isEvaluation() ? " (EVALUATION)" : " (STANDARD)") + "\n");
        retVal.append("\tMax. users: " + (license.getMaximumNumberOfUsers().isDefined() ? license.getMaximumNumberOfUsers().get() : "Unknown") + "\n");
        retVal.append("\tExpiry date: " + (license.getExpiryDate().isDefined() ? license.getExpiryDate().get() : "Unknown") + "\n");
        retVal.append("\tMaintenance expiry date: " + (license.getMaintenanceExpiryDate().isDefined() ? license.getMaintenanceExpiryDate().get() : "Unknown") + "\n");

        return retVal.toString();
    }
}
