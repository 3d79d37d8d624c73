package com.alnono.roadmap.api;

/**
 * The plug-in's permissions of the current user, as the older generation's API gives them.
 */
public interface PluginPermissionsService
{
    /**
     * True when the current user holds at least one of the permissions.
     */
    boolean check(PluginPermission.Or pluginPermissions) throws Portfolio1Exception;
}
