/*
 * Spring component that gathers the IssueServiceBridge beans and gives them, with the host version
 * accessor, to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy")
public class IssueServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssueServiceBridge>
{
    // Spring supplies the accessor and a list of each bean implementing the bridge.
    @Autowired
    public IssueServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueServiceBridge> beans)
    {
        // The class object carries the bridge type at run time, where the generic argument is
        // erased.
        super(jiraVersionAccessor, IssueServiceBridge.class, beans);
    }
}
