/*
 * Answers user role questions for the rest of the bridge code. Whether a user may use the software
 * application is decided by Jira's ApplicationAuthorizationService with ApplicationKeys.SOFTWARE,
 * while isRenaissanceEnabled takes no input and is fixed.
 */
package com.atlassian.rm.common.bridges.jira.roles;

import com.atlassian.jira.application.ApplicationAuthorizationService;
import com.atlassian.jira.application.ApplicationKeys;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.roles.UserRoleServiceBridge812")
@SupportedVersions (all = true)
public class UserRoleServiceBridge812 implements UserRoleServiceBridge
{
    private final ApplicationAuthorizationService applicationAuthorizationService;

    @Autowired
    public UserRoleServiceBridge812(ApplicationAuthorizationService applicationAuthorizationService)
    {
        this.applicationAuthorizationService = applicationAuthorizationService;
    }

    @Override
    public boolean isRenaissanceEnabled()
    {
        // Constant true, independent of any user or configuration, so callers branching on it
        // always take the enabled path.
        return true;
    }

    @Override
    public boolean hasSoftwareRole(final ApplicationUser user)
    {
        // Checks the software application key only; other applications the user may use do not
        // count.
        return applicationAuthorizationService.canUseApplication(user, ApplicationKeys.SOFTWARE);
    }
}
