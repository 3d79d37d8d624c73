package com.atlassian.rm.common.bridges.jira.lifecycle;

/**
 * A one-off upgrade step, run after provisioning; its key marks it as done.
 */
public interface JiraUpgradeTask
{
    void execute() throws Exception;

    String getDisplayName();

    /**
     * Must stay stable, because a changed key makes the task count as not done.
     */
    String getKey();

    int getVersion();
}
