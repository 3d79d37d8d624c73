/*
 * Registers, named by its full class name, the Spring component that gives
 * JiraVersionAwareSpringProxy the version accessor, the SearchProviderFactoryBridge type and the
 * beans implementing it.
 */
package com.atlassian.rm.common.bridges.jira.search;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link SearchProviderFactoryBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.search.SearchProviderFactoryBridgeProxy")
public class SearchProviderFactoryBridgeProxy extends JiraVersionAwareSpringProxy<SearchProviderFactoryBridge>
{
    // Each SearchProviderFactoryBridge bean Spring knows is injected into beans; the superclass
    // picks the one matching the host.
    @Autowired
    public SearchProviderFactoryBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<SearchProviderFactoryBridge> beans)
    {
        super(jiraVersionAccessor, SearchProviderFactoryBridge.class, beans);
    }
}
