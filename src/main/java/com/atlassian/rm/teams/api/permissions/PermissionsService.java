package com.atlassian.rm.teams.api.permissions;

/**
 * What the current user may do in the team management, as other plug-ins see it.
 */
public interface PermissionsService
{
}
