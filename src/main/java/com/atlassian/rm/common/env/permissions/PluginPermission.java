package com.atlassian.rm.common.env.permissions;

import com.google.common.collect.ImmutableList;

/**
 * The plug-in's own permissions.
 */
public enum PluginPermission
{
    /**
     * Constant names must match the older plug-in's permissions, which they map to by name.
     */
    Admin,
    FullEditor,
    NonPublishingEditor,
    Viewer;

    public static Or or(final PluginPermission... permissions)
    {
        // copyOf takes a copy, so later changes to the array don't affect it; a null element
        // throws NullPointerException.
        return new Or(ImmutableList.copyOf(permissions));
    }

    /**
     * A set of permissions of which a user needs to hold one.
     */
    public static class Or
    {
        private final Iterable<PluginPermission> permissions;

        public Or(final Iterable<PluginPermission> permissions)
        {
            this.permissions = permissions;
        }

        public Iterable<PluginPermission> getPermissions()
        {
            return permissions;
        }
    }
}
