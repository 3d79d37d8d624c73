package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.util.Set;

/**
 * The permissions the current user holds on programs.
 */
public interface ProgramPermissionService
{
    /**
     * True when the current user holds each of the permissions on each of the programs.
     */
    boolean hasPermissionsForAllEntities(Set<Long> programIds, Permission... permissions);
}
