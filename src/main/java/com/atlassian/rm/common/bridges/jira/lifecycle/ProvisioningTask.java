package com.atlassian.rm.common.bridges.jira.lifecycle;

/**
 * A task that prepares the host for the plug-in, run after the start-up tasks.
 */
public interface ProvisioningTask
{
    /**
     * May throw any exception. Handling it is left to the provisioning bridge.
     */
    void execute() throws Exception;

    String getDisplayName();
}
