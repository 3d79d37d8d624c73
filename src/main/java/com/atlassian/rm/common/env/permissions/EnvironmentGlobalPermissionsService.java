package com.atlassian.rm.common.env.permissions;

/**
 * The environment's global permissions of the current user.
 */
public interface EnvironmentGlobalPermissionsService
{
    /**
     * Host administrator rights, not the plug-in's own Admin permission.
     */
    boolean isCurrentUserAdmin();
}
