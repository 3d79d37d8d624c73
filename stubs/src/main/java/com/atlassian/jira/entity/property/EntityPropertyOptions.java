// Stand-in for the issue tracker's API: how an entity property call checks permissions.
package com.atlassian.jira.entity.property;

public final class EntityPropertyOptions
{
    private final boolean skipPermissionChecks;

    private EntityPropertyOptions(final boolean skipPermissionChecks)
    {
        this.skipPermissionChecks = skipPermissionChecks;
    }

    public boolean skipPermissionChecks()
    {
        return skipPermissionChecks;
    }

    public static class Builder
    {
        private boolean skipPermissionChecks;

        public Builder skipPermissionChecks()
        {
            this.skipPermissionChecks = true;
            return this;
        }

        public EntityPropertyOptions build()
        {
            return new EntityPropertyOptions(skipPermissionChecks);
        }
    }
}
