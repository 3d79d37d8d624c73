/*
 * Declares the Spring component, named by its full class name, that supplies
 * JiraVersionAwareSpringProxy with the version accessor, the JiraAuthenticationContextBridge type
 * and the beans implementing that type.
 */
package com.atlassian.rm.common.bridges.jira.security;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link JiraAuthenticationContextBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.security.JiraAuthenticationContextBridgeProxy")
public class JiraAuthenticationContextBridgeProxy extends JiraVersionAwareSpringProxy<JiraAuthenticationContextBridge>
{
    // Spring injects every JiraAuthenticationContextBridge bean it holds; this constructor only
    // forwards them, and the superclass chooses which one answers.
    @Autowired
    public JiraAuthenticationContextBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<JiraAuthenticationContextBridge> beans)
    {
        super(jiraVersionAccessor, JiraAuthenticationContextBridge.class, beans);
    }
}
