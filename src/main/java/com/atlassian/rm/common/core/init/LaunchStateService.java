package com.atlassian.rm.common.core.init;

import org.springframework.stereotype.Component;

/**
 * Whether the plug-in has been provisioned since it started: set by the last start-up task.
 */
@Component ("com.atlassian.rm.common.core.init.LaunchStateService")
public class LaunchStateService
{
    // volatile, so a flag set by the start-up thread is seen by other threads without locking.
    private volatile boolean provisioned;

    // One-way: nothing here resets the flag while this instance lives.
    public void setProvisioned()
    {
        provisioned = true;
    }

    public boolean isProvisioned()
    {
        return provisioned;
    }
}
