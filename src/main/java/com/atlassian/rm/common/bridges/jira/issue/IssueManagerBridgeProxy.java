/*
 * Spring component wiring the IssueManagerBridge implementations and the host version accessor
 * into the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridgeProxy")
public class IssueManagerBridgeProxy extends JiraVersionAwareSpringProxy<IssueManagerBridge>
{
    // Constructor injection; Spring puts every bean of the bridge type into the list.
    @Autowired
    public IssueManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueManagerBridge> beans)
    {
        // The class object gives the base class the bridge type at run time; this class keeps no
        // state of its own.
        super(jiraVersionAccessor, IssueManagerBridge.class, beans);
    }
}
