package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.util.Set;

/**
 * The permissions the current user holds on plans.
 */
public interface PlanPermissionService
{
    /**
     * True when the current user holds each of the permissions on each of the plans.
     */
    boolean hasPermissionsForAllEntities(Set<Long> planIds, Permission... permissions);
}
