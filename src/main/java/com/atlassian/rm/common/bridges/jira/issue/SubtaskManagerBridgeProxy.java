/*
 * Spring component that passes every SubtaskManagerBridge implementation and the host version
 * accessor to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link SubtaskManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeProxy")
public class SubtaskManagerBridgeProxy extends JiraVersionAwareSpringProxy<SubtaskManagerBridge>
{
    // Spring builds this bean with a list of all beans of the bridge type.
    @Autowired
    public SubtaskManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<SubtaskManagerBridge> beans)
    {
        // Everything goes to the base class; this class declares no fields or other methods.
        super(jiraVersionAccessor, SubtaskManagerBridge.class, beans);
    }
}
