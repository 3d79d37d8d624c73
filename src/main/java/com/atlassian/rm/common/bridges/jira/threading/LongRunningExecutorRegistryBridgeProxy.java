package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link LongRunningExecutorRegistryBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorRegistryBridgeProxy")
public class LongRunningExecutorRegistryBridgeProxy extends JiraVersionAwareSpringProxy<LongRunningExecutorRegistryBridge>
{
    @Autowired
    public LongRunningExecutorRegistryBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<LongRunningExecutorRegistryBridge> beans)
    {
        // Spring passes every registry bridge bean in beans; register looks up the one for the
        // running host version through get on each call.
        super(jiraVersionAccessor, LongRunningExecutorRegistryBridge.class, beans);
    }

    /**
     * Registers the task provider with the registry bridge of the running host version.
     */
    public void register(final LongRunningTaskProvider longRunningTaskProvider)
    {
        get().register(longRunningTaskProvider);
    }
}
