package com.atlassian.rm.jpo.bridges.teams.api.permissions;

import com.atlassian.rm.teams.api.permissions.PermissionsService;

/**
 * Hands out the permissions service of the team management plug-in.
 */
public interface PermissionsServiceBridge
{
    PermissionsService getPermissionsService() throws Exception;
}
