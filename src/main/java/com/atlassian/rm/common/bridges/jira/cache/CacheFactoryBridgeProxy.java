/*
 * Spring component that takes the host-version accessor and every CacheFactoryBridge bean, and
 * lets JiraVersionAwareSpringProxy choose among them.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link CacheFactoryBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.cache.CacheFactoryBridgeProxy")
public class CacheFactoryBridgeProxy extends JiraVersionAwareSpringProxy<CacheFactoryBridge>
{
    @Autowired
    public CacheFactoryBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<CacheFactoryBridge> beans)
    {
        // The arguments go accessor, interface class, then candidate beans; the class is needed
        // because generics are erased at runtime.
        super(jiraVersionAccessor, CacheFactoryBridge.class, beans);
    }
}
