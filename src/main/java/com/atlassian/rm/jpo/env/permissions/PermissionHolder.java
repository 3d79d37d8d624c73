/*
 * Holds a permission holder's type and key as an immutable value that works as a set or map key.
 * Equality and hash use the same two fields. For example, GROUP "devs" equals another GROUP
 * "devs", but not USER "devs".
 */
package com.atlassian.rm.jpo.env.permissions;

import com.google.common.base.Objects;

/**
 * A user or group that permissions are granted to, equal by type and key.
 */
public final class PermissionHolder
{
    private final PermissionHolderType type;
    private final String key;

    public PermissionHolder(final PermissionHolderType type, final String key)
    {
        this.type = type;
        this.key = key;
    }

    public PermissionHolderType getType()
    {
        return type;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(final Object other)
    {
        // instanceof is false for null. The class is final, so no subclass can make the comparison
        // one-sided.
        if (!(other instanceof PermissionHolder))
        {
            return false;
        }
        final PermissionHolder holder = (PermissionHolder) other;
        // Enum constants are compared by identity. Objects.equal lets two null keys match.
        return type == holder.type && Objects.equal(key, holder.key);
    }

    @Override
    public int hashCode()
    {
        // Built from the same fields as equals, so equal holders hash alike.
        return Objects.hashCode(type, key);
    }
}
