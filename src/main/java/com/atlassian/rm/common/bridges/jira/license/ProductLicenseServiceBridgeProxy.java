/*
 * Spring bean for the host licence bridge: it takes all ProductLicenseServiceBridge
 * implementations and the version accessor and passes both to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ProductLicenseServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.license.ProductLicenseServiceBridgeProxy")
public class ProductLicenseServiceBridgeProxy extends JiraVersionAwareSpringProxy<ProductLicenseServiceBridge>
{
    // Spring injects one list entry per bean implementing the bridge interface; the constructor
    // does nothing else.
    @Autowired
    public ProductLicenseServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ProductLicenseServiceBridge> beans)
    {
        // The Class object carries the bridge type, which the erased type argument cannot.
        super(jiraVersionAccessor, ProductLicenseServiceBridge.class, beans);
    }
}
