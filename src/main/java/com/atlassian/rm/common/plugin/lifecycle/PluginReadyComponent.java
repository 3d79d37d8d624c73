package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.rm.common.core.init.LaunchStateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Asked by every screen before it shows anything: the plug-in is ready once its start-up tasks have run.
 */
@Component ("com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent")
public class PluginReadyComponent
{
    private final LaunchStateService launchStateService;

    @Autowired
    public PluginReadyComponent(final LaunchStateService launchStateService)
    {
        this.launchStateService = launchStateService;
    }

    public boolean isReady()
    {
        // Read on every call and not cached here, so a screen that asks after start-up finishes
        // sees true.
        return launchStateService.isProvisioned();
    }
}
