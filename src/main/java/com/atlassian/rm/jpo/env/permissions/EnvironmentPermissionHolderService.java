package com.atlassian.rm.jpo.env.permissions;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * The holders whose permissions the current user acts with: the user and the user's groups.
 */
public interface EnvironmentPermissionHolderService
{
    /**
     * A set, so each holder appears once; two holders are the same when their type and key are
     * equal.
     */
    Set<PermissionHolder> getActivePermissionHolders();

    Optional<PermissionHolder> getPrimaryActivePermissionHolder();
}
