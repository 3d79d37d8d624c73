package com.alnono.roadmap.common.data.entities.permissions;

/**
 * A permission of the plug-in granted to a holder: a group (holder type "group", by its name) or a user (holder
 * type "user", by the user's key).
 */
public interface IPermission
{
    /**
     * Either "group" or "user". Nothing here checks it, so other values pass through.
     */
    String getHolderType();

    /**
     * A group's name or a user's key, depending on the holder type.
     */
    String getHolderId();

    String getPermission();

    class Impl implements IPermission
    {
        private final String holderType;
        private final String holderId;
        private final String permission;

        public Impl(final String holderType, final String holderId, final String permission)
        {
            this.holderType = holderType;
            this.holderId = holderId;
            this.permission = permission;
        }

        @Override
        public String getHolderType()
        {
            return holderType;
        }

        @Override
        public String getHolderId()
        {
            return holderId;
        }

        @Override
        public String getPermission()
        {
            return permission;
        }
    }
}
