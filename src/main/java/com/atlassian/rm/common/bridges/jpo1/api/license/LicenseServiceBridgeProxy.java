/*
 * Spring component, named by its full class name, that hands every LicenseServiceBridge bean and a
 * feature accessor to the versionless proxy base. Unlike the host-bridge proxies, no host version
 * accessor is involved.
 */
package com.atlassian.rm.common.bridges.jpo1.api.license;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridgeProxy")
public class LicenseServiceBridgeProxy extends AbstractVersionlessBridgeProxy<LicenseServiceBridge>
{
    /**
     * Spring fills the list with each LicenseServiceBridge bean.
     */
    @Autowired
    public LicenseServiceBridgeProxy(final List<LicenseServiceBridge> beans, final FeatureAccessor featureAccessor)
    {
        super(LicenseServiceBridge.class, beans, featureAccessor);
    }
}
