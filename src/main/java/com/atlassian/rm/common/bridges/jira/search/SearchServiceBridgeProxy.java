/*
 * Registers a Spring component under its full class name that passes the version accessor, the
 * SearchServiceBridge type and its implementing beans to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.search;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link SearchServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy")
public class SearchServiceBridgeProxy extends JiraVersionAwareSpringProxy<SearchServiceBridge>
{
    // beans holds every SearchServiceBridge bean Spring finds; the choice of one is made by the
    // superclass.
    @Autowired
    public SearchServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<SearchServiceBridge> beans)
    {
        super(jiraVersionAccessor, SearchServiceBridge.class, beans);
    }
}
