/*
 * Answers plan permission checks with the shared logic in EntityPermissions, limited to PERMISSION
 * rows whose ENTITY_TYPE is PLAN.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.env.permissions.EnvironmentPermissionHolderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.permissions.DefaultPlanPermissionService")
class DefaultPlanPermissionService extends EntityPermissions implements PlanPermissionService
{
    @Autowired
    DefaultPlanPermissionService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider,
                                 final EnvironmentPermissionHolderService permissionHolderService)
    {
        // The string must match the ENTITY_TYPE value stored for plans; otherwise no row matches
        // and every plan reads as open.
        super(databaseProvider, schemaProvider, permissionHolderService, "PLAN");
    }
}
