/*
 * Spring bean that gathers every IssuePropertyServiceBridge implementation and hands them, with
 * the host-version accessor, to the version-aware proxy base class it extends.
 */
package com.atlassian.rm.common.bridges.jira.issue.properties;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssuePropertyServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.properties.IssuePropertyServiceBridgeProxy")
public class IssuePropertyServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssuePropertyServiceBridge>
{
    // Spring injects all beans of the bridge type as this list, so the constructor sees every
    // implementation at once.
    @Autowired
    public IssuePropertyServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssuePropertyServiceBridge> beans)
    {
        // The interface's Class object is passed because the generic type argument is erased at
        // run time.
        super(jiraVersionAccessor, IssuePropertyServiceBridge.class, beans);
    }
}
