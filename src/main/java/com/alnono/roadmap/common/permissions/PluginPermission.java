package com.alnono.roadmap.common.permissions;

import com.google.common.collect.ImmutableList;

/**
 * The plug-in's permissions: administering the plug-in, editing plans (and publishing them to the host's issues,
 * or not), viewing plans.
 */
public enum PluginPermission
{
    Admin,
    FullEditor,
    NonPublishingEditor,
    Viewer;

    /**
     * A set of permissions of which a user needs to hold one.
     */
    public static class Or
    {
        private final ImmutableList<PluginPermission> permissions;

        public Or(final PluginPermission... permissions)
        {
            // Copied into an immutable list in the given order, so later changes to the caller's
            // array do not reach it; a null element throws.
            this.permissions = ImmutableList.copyOf(permissions);
        }

        public ImmutableList<PluginPermission> getPermissions()
        {
            return permissions;
        }
    }
}
