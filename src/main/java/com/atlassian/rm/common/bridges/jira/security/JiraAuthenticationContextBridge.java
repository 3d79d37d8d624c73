package com.atlassian.rm.common.bridges.jira.security;

import com.atlassian.jira.user.ApplicationUser;

/**
 * The user the current thread acts as.
 */
public interface JiraAuthenticationContextBridge
{
    ApplicationUser getLoggedInUser();

    void setLoggedInUser(ApplicationUser applicationUser);

    /**
     * Leaves the thread with no user, undoing setLoggedInUser.
     */
    void clearLoggedInUser();
}
