/*
 * Declares the Spring component, named by its full class name, that gives
 * JiraVersionAwareSpringProxy the version accessor, the LongRunningExecutorServiceBridge type and
 * the beans implementing it.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link LongRunningExecutorServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorServiceBridgeProxy")
public class LongRunningExecutorServiceBridgeProxy extends JiraVersionAwareSpringProxy<LongRunningExecutorServiceBridge>
{
    // Spring injects every LongRunningExecutorServiceBridge bean it holds; this constructor only
    // forwards them, and the superclass decides which one runs the tasks.
    @Autowired
    public LongRunningExecutorServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<LongRunningExecutorServiceBridge> beans)
    {
        super(jiraVersionAccessor, LongRunningExecutorServiceBridge.class, beans);
    }
}
