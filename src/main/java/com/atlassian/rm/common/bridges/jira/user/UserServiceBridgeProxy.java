/*
 * Spring component, named by its full class name, that hands every UserServiceBridge bean and the
 * host version accessor to the version-aware proxy base.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy")
public class UserServiceBridgeProxy extends JiraVersionAwareSpringProxy<UserServiceBridge>
{
    // Spring injects each UserServiceBridge bean in the context as the list.
    @Autowired
    public UserServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<UserServiceBridge> beans)
    {
        super(jiraVersionAccessor, UserServiceBridge.class, beans);
    }
}
