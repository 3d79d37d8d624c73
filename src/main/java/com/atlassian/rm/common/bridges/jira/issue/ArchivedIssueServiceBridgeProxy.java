/*
 * Spring component that collects the ArchivedIssueServiceBridge implementations and hands them,
 * with the host version accessor, to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ArchivedIssueServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.ArchivedIssueServiceBridgeProxy")
public class ArchivedIssueServiceBridgeProxy extends JiraVersionAwareSpringProxy<ArchivedIssueServiceBridge>
{
    // Spring injects the accessor and a list of all beans implementing the bridge.
    @Autowired
    public ArchivedIssueServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ArchivedIssueServiceBridge> beans)
    {
        // The bridge's class object is passed explicitly, since the type argument is not available
        // as a value at run time.
        super(jiraVersionAccessor, ArchivedIssueServiceBridge.class, beans);
    }
}
