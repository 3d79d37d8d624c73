/*
 * Gathers the issue index bridges and gives them, with the accessor for the host's version, to the
 * JiraVersionAwareSpringProxy base class.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueIndexManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.IssueIndexManagerBridgeProxy")
public class IssueIndexManagerBridgeProxy extends JiraVersionAwareSpringProxy<IssueIndexManagerBridge>
{
    // Spring supplies one list entry per IssueIndexManagerBridge bean.
    @Autowired
    public IssueIndexManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueIndexManagerBridge> beans)
    {
        // The bridge interface's Class is passed since the generic argument is erased.
        super(jiraVersionAccessor, IssueIndexManagerBridge.class, beans);
    }
}
