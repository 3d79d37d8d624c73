/*
 * Marks the launch state as provisioned when this startup task executes. Its Order value of 30 is
 * the highest among the startup tasks shown here, so when they are sorted by that annotation it
 * comes after ActiveObjects initialization at 10 and database priming at 20.
 */
package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTask;
import com.atlassian.rm.common.core.init.LaunchStateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.plugin.lifecycle.LaunchStateServiceStartUpTask")
@SupportedVersions(all = true)
@Order(30)
class LaunchStateServiceStartUpTask implements PluginStartUpTask
{
    private final LaunchStateService launchStateService;

    @Autowired
    LaunchStateServiceStartUpTask(final LaunchStateService launchStateService)
    {
        this.launchStateService = launchStateService;
    }

    @Override
    public void execute()
    {
        // Its only action is to set the state; it neither checks nor resets any earlier state.
        launchStateService.setProvisioned();
    }

    @Override
    public String getDisplayName()
    {
        return "Launch state service initialization";
    }
}
