/*
 * Implements the plug-in permission check by translating the environment's permission set into the
 * older generation's bridge types and asking that plug-in through its bridge proxy. Each
 * permission is matched to the bridge enum constant of the same name, the list is wrapped in the
 * bridge's Or, and the bridge's answer is returned. Bridge failures become the environment's
 * exceptions, which keeps an unavailable plug-in apart from other errors.
 */
package com.atlassian.rm.common.env.permissions;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermissionsServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks the plug-in's permissions through the older generation's plug-in, mapping permissions by name.
 */
@Component("com.atlassian.rm.common.env.permissions.JiraPluginPermissionsService")
class JiraPluginPermissionsService implements EnvironmentPluginPermissionsService
{
    private final PluginPermissionsServiceBridgeProxy pluginPermissionsServiceBridgeProxy;

    @Autowired
    JiraPluginPermissionsService(final PluginPermissionsServiceBridgeProxy pluginPermissionsServiceBridgeProxy)
    {
        this.pluginPermissionsServiceBridgeProxy = pluginPermissionsServiceBridgeProxy;
    }

    @Override
    public boolean check(final PluginPermission.Or pluginPermissions)
            throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException
    {
        // Built in the caller's iteration order, with duplicates kept.
        final List<com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermission> permissions = Lists.newArrayList();
        for (final PluginPermission permission : pluginPermissions.getPermissions())
        {
            // Matched by constant name, so a permission with no same-named bridge constant throws
            // IllegalArgumentException here, before the bridge is reached.
            permissions.add(com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermission.valueOf(permission.name()));
        }
        try
        {
            // Fetching the bridge and the check both run inside the try, so a failure of either
            // kind is mapped below.
            return pluginPermissionsServiceBridgeProxy.get()
                    .check(new com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermission.Or(permissions));
        }
        catch (final PluginNotAvailableException e)
        {
            // Maps to the subclass of EnvironmentServiceException, so callers that catch the base
            // type still see it.
            throw new EnvironmentPortfolio1NotAvailableException(e);
        }
        catch (final Portfolio1Exception e)
        {
            // Any other bridge failure becomes the plain environment exception, with the cause
            // kept.
            throw new EnvironmentServiceException(e);
        }
    }
}
