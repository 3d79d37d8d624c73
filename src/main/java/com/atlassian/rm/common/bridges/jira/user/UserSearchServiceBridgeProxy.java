/*
 * Spring component, named by its full class name, that passes every UserSearchServiceBridge bean
 * to the version-aware proxy base, along with the host version accessor that base uses to choose
 * among them.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link UserSearchServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.user.UserSearchServiceBridgeProxy")
public class UserSearchServiceBridgeProxy extends JiraVersionAwareSpringProxy<UserSearchServiceBridge>
{
    // Constructor injection: the list holds each UserSearchServiceBridge bean in the context.
    @Autowired
    public UserSearchServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<UserSearchServiceBridge> beans)
    {
        super(jiraVersionAccessor, UserSearchServiceBridge.class, beans);
    }
}
