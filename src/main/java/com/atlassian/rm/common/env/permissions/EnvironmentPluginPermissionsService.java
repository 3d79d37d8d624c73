package com.atlassian.rm.common.env.permissions;

import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * Checks the plug-in's own permissions of the current user.
 */
public interface EnvironmentPluginPermissionsService
{
    /**
     * True when the current user holds at least one of the permissions.
     */
    boolean check(PluginPermission.Or pluginPermissions)
            throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException;
}
