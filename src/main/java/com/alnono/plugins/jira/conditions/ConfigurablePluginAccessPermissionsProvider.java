/*
 * Static helper that turns a descriptor's role list into plug-in permissions. It holds no state,
 * and its private constructor keeps it from being instantiated.
 */
package com.alnono.plugins.jira.conditions;

import com.alnono.roadmap.api.PluginPermission;
import com.atlassian.plugin.PluginParseException;
import com.google.common.base.Splitter;

import java.util.EnumSet;
import java.util.Set;

/**
 * Reads the plug-in permissions a descriptor names for access, as a comma-separated list of roles: "admin",
 * "editor" (full and non-publishing), "viewer".
 */
public final class ConfigurablePluginAccessPermissionsProvider
{
    private ConfigurablePluginAccessPermissionsProvider()
    {
    }

    public static Set<PluginPermission> parse(final String roles) throws PluginParseException
    {
        // EnumSet stores a repeated role once, so "viewer,viewer" gives a single Viewer.
        final Set<PluginPermission> permissions = EnumSet.noneOf(PluginPermission.class);
        // Blanks around commas and empty entries are skipped, so " admin, ,viewer" gives Admin and
        // Viewer, and an empty string gives an empty set.
        for (final String role : Splitter.on(',').trimResults().omitEmptyStrings().split(roles))
        {
            // Matching is case-sensitive, so "Admin" falls through to the default.
            switch (role)
            {
                case "admin":
                    permissions.add(PluginPermission.Admin);
                    break;
                case "editor":
                    permissions.add(PluginPermission.FullEditor);
                    permissions.add(PluginPermission.NonPublishingEditor);
                    break;
                case "viewer":
                    permissions.add(PluginPermission.Viewer);
                    break;
                default:
                    // One unknown role fails the whole parse, and no partial set is returned.
                    throw new PluginParseException("Unknown role '" + role + "' of the plug-in's access permissions");
            }
        }
        return permissions;
    }
}
