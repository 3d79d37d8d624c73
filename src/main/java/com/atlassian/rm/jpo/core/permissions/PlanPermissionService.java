package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.util.Collections;
import java.util.List;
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

    /**
     * True when the current user holds each of the permissions on the plan.
     */
    default boolean checkPermissions(final long planId, final List<Permission> permissions)
    {
        // This wraps the one id and the list into the set and varargs form. An empty list asks for
        // no permission.
        return hasPermissionsForAllEntities(Collections.singleton(planId), permissions.toArray(new Permission[0]));
    }
}
