/*
 * Spring component that passes every GroupManagerBridge bean and the host version accessor to the
 * version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link GroupManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.group.GroupManagerBridgeProxy")
public class GroupManagerBridgeProxy extends JiraVersionAwareSpringProxy<GroupManagerBridge>
{
    // Spring calls this constructor with a list of all beans implementing the bridge.
    @Autowired
    public GroupManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<GroupManagerBridge> beans)
    {
        // The interface class is passed as a value because the type argument is erased at run
        // time.
        super(jiraVersionAccessor, GroupManagerBridge.class, beans);
    }
}
