package com.atlassian.rm.common.bridges.jpo1.api.permissions;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;

/**
 * Bridge to the permission checks of the older generation's plug-in.
 */
public interface PluginPermissionsServiceBridge
{
    /**
     * True when the current user holds at least one of the permissions.
     */
    boolean check(PluginPermission.Or pluginPermissions) throws PluginNotAvailableException, Portfolio1Exception;
}
