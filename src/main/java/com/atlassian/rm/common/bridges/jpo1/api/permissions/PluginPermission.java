package com.atlassian.rm.common.bridges.jpo1.api.permissions;

/**
 * The older generation's plug-in's permissions.
 */
public enum PluginPermission
{
    /**
     * Constants are listed, not ranked; a check names every permission it accepts in an Or.
     */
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
         * Kept as given, not copied, so later changes to the iterable show through.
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
