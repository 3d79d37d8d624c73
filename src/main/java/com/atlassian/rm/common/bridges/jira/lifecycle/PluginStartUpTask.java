package com.atlassian.rm.common.bridges.jira.lifecycle;

/**
 * A task run each time the plug-in starts, before provisioning and upgrades.
 */
public interface PluginStartUpTask
{
    /**
     * May throw any exception. Handling it is left to the start-up bridge.
     */
    void execute() throws Exception;

    String getDisplayName();
}
