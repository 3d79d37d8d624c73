/*
 * Spring component that answers the admin question through the host's global permission manager,
 * for the user the authentication context reports as logged in. Both are injected and consulted on
 * every call, so the result follows the current request's user.
 */
package com.atlassian.rm.common.env.permissions;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.Permissions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The host's global permissions of the logged-in user.
 */
@Component("com.atlassian.rm.common.env.permissions.JiraGlobalPermissionsService")
class JiraGlobalPermissionsService implements EnvironmentGlobalPermissionsService
{
    private final GlobalPermissionManager globalPermissionManager;
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    JiraGlobalPermissionsService(final GlobalPermissionManager globalPermissionManager, final JiraAuthenticationContext authenticationContext)
    {
        this.globalPermissionManager = globalPermissionManager;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public boolean isCurrentUserAdmin()
    {
        // Permissions.ADMINISTER is the host's administrators permission; the user is looked up
        // fresh on each call.
        return globalPermissionManager.hasPermission(Permissions.ADMINISTER, authenticationContext.getLoggedInUser());
    }
}
