package com.alnono.roadmap.jira.common.components.sync;

import org.springframework.stereotype.Component;

/**
 * Marks the host issue updates the plug-in makes itself (writing plans to issues), on the thread that makes them,
 * so that the events of those updates are not taken back into the plans.
 */
@Component
public class SynchronizationFlagHandler
{
    /**
     * A count, not a flag, so nested updates stay marked until the outermost ends. Each thread has
     * its own count.
     */
    private final ThreadLocal<Integer> updates = ThreadLocal.withInitial(() -> 0);

    public void startJiraUpdate()
    {
        updates.set(updates.get() + 1);
    }

    public void endJiraUpdate()
    {
        // An extra end never takes the count below zero.
        updates.set(Math.max(0, updates.get() - 1));
    }

    public boolean isJiraUpdateInProgress()
    {
        return updates.get() > 0;
    }
}
