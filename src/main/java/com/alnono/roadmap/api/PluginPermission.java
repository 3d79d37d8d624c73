package com.alnono.roadmap.api;

/**
 * The plug-in's permissions, as the older generation's API names them.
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
        /**
         * Kept as given, not copied. By PluginPermissionsService.check's rule, no user can meet an
         * empty set.
         */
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
