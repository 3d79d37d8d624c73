package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.user.ApplicationUser;

/**
 * Archives and restores projects of the host.
 */
public interface ArchivedProjectServiceBridge
{
    /**
     * The project is named by key, not id. The given user performs the action.
     */
    void archiveProject(ApplicationUser user, String projectKey);

    void restoreProject(ApplicationUser user, String projectKey);
}
