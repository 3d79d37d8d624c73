/*
 * Implements the user-role bridge for all versions. The renaissance check is fixed to true, and
 * the software-role check asks Jira's application authorization service whether a user may use the
 * jira-software application.
 */
package com.atlassian.rm.common.bridges.jira.roles;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.jira.application.ApplicationAuthorizationService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * Cloud implementation of UserRoleServiceBridge.
 */
@Component ("com.atlassian.rm.common.bridges.jira.roles.UserRoleServiceBridgeCloud")
@SupportedVersions (all = true)
public class UserRoleServiceBridgeCloud implements UserRoleServiceBridge
{
    @Override
    public boolean isRenaissanceEnabled()
    {
        // This is a constant answer; no configuration is consulted.
        return true;
    }

    @Override
    public boolean hasSoftwareRole(final ApplicationUser user)
    {
        // The service is looked up through ComponentAccessor on every call rather than injected,
        // so it is resolved at call time.
        final ApplicationAuthorizationService applicationAuthorizationService =
                ComponentAccessor.getComponent(ApplicationAuthorizationService.class);

        final ApplicationKey SOFTWARE_KEY = ApplicationKey.valueOf("jira-software");

        final boolean retVal = applicationAuthorizationService.canUseApplication(user, SOFTWARE_KEY);
        return retVal;
    }
}
