/*
 * Runs ActiveObjects initialization through the injected initializer when the startup task
 * executes. Its Order value of 10 is the lowest among the startup tasks shown here, ahead of
 * database priming at 20 and launch state at 30, so it comes first wherever these tasks are sorted
 * by that annotation.
 */
package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTask;
import com.atlassian.rm.common.persistence.ActiveObjectsInitializer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.plugin.lifecycle.ActiveObjectsInitStartUpTask")
@SupportedVersions(all = true)
@Order(10)
class ActiveObjectsInitStartUpTask implements PluginStartUpTask
{
    private final ActiveObjectsInitializer activeObjectsInitializer;

    @Autowired
    ActiveObjectsInitStartUpTask(final ActiveObjectsInitializer activeObjectsInitializer)
    {
        this.activeObjectsInitializer = activeObjectsInitializer;
    }

    @Override
    public void execute()
    {
        initActiveObjects();
    }

    @Override
    public String getDisplayName()
    {
        // Human-readable label for this task, separate from the bean name in @Component.
        return "Active Objects initialization";
    }

    private void initActiveObjects()
    {
        activeObjectsInitializer.initialize();
    }
}
