/*
 * Registers a Spring component, named by its full class name, that feeds
 * JiraVersionAwareSpringProxy the version accessor, the UserRoleServiceBridge type and the beans
 * implementing it.
 */
package com.atlassian.rm.common.bridges.jira.roles;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link UserRoleServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.roles.UserRoleServiceBridgeProxy")
public class UserRoleServiceBridgeProxy extends JiraVersionAwareSpringProxy<UserRoleServiceBridge>
{
    // Spring supplies each UserRoleServiceBridge bean it knows; the superclass decides which one
    // is used.
    @Autowired
    public UserRoleServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<UserRoleServiceBridge> beans)
    {
        super(jiraVersionAccessor, UserRoleServiceBridge.class, beans);
    }
}
