/*
 * Spring component that takes the host-version accessor and every CacheClearingBridge bean, and
 * lets JiraVersionAwareSpringProxy choose among them.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link CacheClearingBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridgeProxy")
public class CacheClearingBridgeProxy extends JiraVersionAwareSpringProxy<CacheClearingBridge>
{
    @Autowired
    public CacheClearingBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<CacheClearingBridge> beans)
    {
        // This superclass takes the interface class before the beans, the reverse of the agile
        // proxies' argument order.
        super(jiraVersionAccessor, CacheClearingBridge.class, beans);
    }
}
