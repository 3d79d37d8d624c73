/*
 * Spring component that collects every IssueStatusCategoryServiceBridge bean and gives them, with
 * the host-version accessor, to the JiraVersionAwareSpringProxy base it extends.
 */
package com.atlassian.rm.common.bridges.jira.issue.status.category;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueStatusCategoryServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.status.category.IssueStatusCategoryServiceBridgeProxy")
public class IssueStatusCategoryServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssueStatusCategoryServiceBridge>
{
    // Autowiring a List makes Spring inject all beans implementing the bridge interface.
    @Autowired
    public IssueStatusCategoryServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueStatusCategoryServiceBridge> beans)
    {
        // The interface's Class goes along because the generic type argument is not available at
        // run time.
        super(jiraVersionAccessor, IssueStatusCategoryServiceBridge.class, beans);
    }
}
