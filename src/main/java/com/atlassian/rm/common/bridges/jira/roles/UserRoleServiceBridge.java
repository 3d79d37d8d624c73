package com.atlassian.rm.common.bridges.jira.roles;

import com.atlassian.jira.user.ApplicationUser;

/**
 * Which of the host's applications a user may use.
 */
public interface UserRoleServiceBridge
{
    /**
     * Whether the host grants use by application roles.
     */
    boolean isRenaissanceEnabled();

    /**
     * Whether the user may use the host's Software application.
     */
    boolean hasSoftwareRole(ApplicationUser user);
}
