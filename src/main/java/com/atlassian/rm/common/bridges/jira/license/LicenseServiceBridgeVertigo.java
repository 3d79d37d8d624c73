/*
 * Answers licensing by checking one fixed product key against the tenant's licensed products, then
 * wraps the yes/no answer as LicenseData. It carries the same feature key as
 * LicenseServiceBridge63, but as a required feature rather than an unless.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.jira.license.TenantContextLicensedProducts;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings ("unused")
@Component(value = "com.atlassian.rm.common.bridges.jira.license.LicenseServiceBridgeVertigo")
@RequiredFeatures("com.atlassian.rm.portfolio.vertigo.Licensing")
@SupportedVersions (all = true)
class LicenseServiceBridgeVertigo implements LicenseServiceBridge
{
    private static final String PRODUCT_KEY = "com.alnono.roadmaps-jira";

    private final TenantContextLicensedProducts tenantContextLicensedProducts;

    @Autowired
    public LicenseServiceBridgeVertigo(final TenantContextLicensedProducts tenantContextLicensedProducts)
    {
        this.tenantContextLicensedProducts = tenantContextLicensedProducts;
    }

    @Override
    public boolean isLicensed()
    {
        return tenantContextLicensedProducts.isProductLicensed(PRODUCT_KEY);
    }

    @Override
    public LicenseData getLicenseData()
    {
        if (isLicensed())
        {
            return LicenseData.createValid();
        }
        else
        {
            // Unlike the other license bridge, the invalid result has a null detail text, so
            // callers reading the details must allow null.
            return LicenseData.createInvalid("Not licensed", LicenseErrorType.Unlicensed, null);
        }
    }
}
