package com.atlassian.rm.jpo.bridges.teams.api.permissions;

/**
 * Hands out the permissions service of the team management plug-in.
 */
public interface PermissionsServiceBridge
{
}
