package com.alnono.roadmap.common.rest.entities.system;

/**
 * A group or user as the permission screens list them: what is shown, the login name (none for a group) and the
 * id a permission is granted to.
 */
public class RestGroupAndUserListItem
{
    public final String displayName;
    /**
     * Null for a group; the public final fields are the REST shape, so renaming one changes the
     * JSON.
     */
    public final String name;
    public final String id;

    public RestGroupAndUserListItem(final String displayName, final String name, final String id)
    {
        this.displayName = displayName;
        this.name = name;
        this.id = id;
    }
}
