/*
 * Spring bean wrapping every LoginServiceBridge implementation; it hands them and the host-version
 * accessor to the version-aware proxy base.
 */
package com.atlassian.rm.common.bridges.jira.login;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link LoginServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.login.LoginServiceBridgeProxy")
public class LoginServiceBridgeProxy extends JiraVersionAwareSpringProxy<LoginServiceBridge>
{
    // Spring fills the list with all beans of the login bridge type.
    @Autowired
    public LoginServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<LoginServiceBridge> beans)
    {
        // The Class argument gives the base the bridge interface at run time.
        super(jiraVersionAccessor, LoginServiceBridge.class, beans);
    }
}
