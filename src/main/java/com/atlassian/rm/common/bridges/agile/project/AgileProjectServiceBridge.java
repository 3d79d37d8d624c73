/*
 * Creates a scrum project for a user from the given details and returns the new project. Failure
 * to reach the add-on and errors reported by its service come back as separate checked exceptions.
 */
package com.atlassian.rm.common.bridges.agile.project;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Bridge to the agile add-on's project creation.
 */
public interface AgileProjectServiceBridge
{
    Project createScrumProject(ApplicationUser user, String name, String key, String description, String leadUserName,
                               String url, Long assigneeType, Long avatarId)
            throws AgileNotAvailableException, AgileServiceOutcomeException;
}
