/*
 * Decides whether the Jira installation holds a usable Data Center product license. Licenses that
 * are not Data Center are ignored, and the first unexpired Data Center license makes the result
 * valid.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.jira.license.ProductLicenseServiceBridge812")
class ProductLicenseServiceBridge812 implements ProductLicenseServiceBridge
{
    private final JiraLicenseManager licenseManager;

    @Autowired
    ProductLicenseServiceBridge812(JiraLicenseManager licenseManager)
    {
        this.licenseManager = licenseManager;
    }

    @Override
    public LicenseData getLicenseData()
    {
        // Tracks whether any Data Center license was seen, so that installations with only expired
        // licenses can be told apart from unlicensed ones.
        boolean hasDataCenterLicenses = false;
        for (LicenseDetails licenseDetails : licenseManager.getLicenses()) {
            if (licenseDetails.isDataCenter()) {
                hasDataCenterLicenses = true;
                if (!licenseDetails.isExpired()) {
                    return LicenseData.createValid();
                }
            }
        }

        // Reached when no unexpired Data Center license exists: expired ones give an Expired
        // result, while none at all, including an empty license list, gives Unlicensed.
        if (hasDataCenterLicenses) {
            return LicenseData.createInvalid("Licensed expired.", LicenseErrorType.Expired,"Your product license has expired.");
        }
        else{
            return LicenseData.createInvalid("Product is not licensed.", LicenseErrorType.Unlicensed,"Please purchase a license or get an evaluation license.");
        }
    }
}
