/*
 * Answers whether the current user holds at least one of a set of permissions, for the older
 * generation's permission API. check maps each API permission to the common permission of the same
 * name and passes the whole array to the injected PluginPermissions in a single checkOr call. A
 * failure inside that call reaches the caller as Portfolio1Exception.
 */
package com.alnono.roadmap.jira.common.components.api;

import com.alnono.roadmap.api.PluginPermission;
import com.alnono.roadmap.api.PluginPermissionsService;
import com.alnono.roadmap.api.Portfolio1Exception;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The older generation's API to the plug-in's permissions of the current user, which the host registers under
 * com.alnono.roadmap.api.PluginPermissionsService; permissions map by name.
 */
@Component("com.alnono.roadmap.jira.common.components.api.DefaultPluginPermissionsService")
public class DefaultPluginPermissionsService implements PluginPermissionsService
{
    private final PluginPermissions pluginPermissions;

    @Autowired
    public DefaultPluginPermissionsService(final PluginPermissions pluginPermissions)
    {
        this.pluginPermissions = pluginPermissions;
    }

    @Override
    public boolean check(final PluginPermission.Or permissions) throws Portfolio1Exception
    {
        final List<com.alnono.roadmap.common.permissions.PluginPermission> asked = Lists.newArrayList();
        for (final PluginPermission permission : permissions.getPermissions())
        {
            // Permissions map by name only, and this mapping runs before the try below, so a
            // failure here is not wrapped in Portfolio1Exception.
            asked.add(com.alnono.roadmap.common.permissions.PluginPermission.valueOf(permission.name()));
        }
        try
        {
            // The array is sized from the list, so checkOr gets exactly the permissions asked for;
            // an empty Or gives an empty array.
            return pluginPermissions.checkOr(asked.toArray(new com.alnono.roadmap.common.permissions.PluginPermission[asked.size()]));
        }
        catch (final Exception e)
        {
            throw new Portfolio1Exception(e);
        }
    }
}
