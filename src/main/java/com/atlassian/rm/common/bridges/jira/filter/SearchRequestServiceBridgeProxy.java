/*
 * Spring component wiring the SearchRequestServiceBridge implementations and the host version
 * accessor into the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.filter;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link SearchRequestServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.filter.SearchRequestServiceBridgeProxy")
public class SearchRequestServiceBridgeProxy extends JiraVersionAwareSpringProxy<SearchRequestServiceBridge>
{
    // Constructor injection: Spring resolves the accessor and fills the list with every bean of
    // the bridge type it finds.
    @Autowired
    public SearchRequestServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<SearchRequestServiceBridge> beans)
    {
        // All state goes to the base class; this class adds no fields or methods of its own.
        super(jiraVersionAccessor, SearchRequestServiceBridge.class, beans);
    }
}
