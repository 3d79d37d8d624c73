/*
 * Checks one kind of entity against the PERMISSION table, with the kind fixed by the subclass
 * through entityType. hasPermissionsForAllEntities first gets the current holders, then reads the
 * rows for the requested ids in one query. From those rows it notes which entities have any row
 * and which permissions the current holders are granted, and finally tests each id against the
 * required set.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.env.permissions.EnvironmentPermissionHolderService;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;
import com.atlassian.rm.jpo.env.permissions.PermissionHolderType;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;

import java.util.Set;

/**
 * The permissions on plans or programs, from table PERMISSION. An entity without rows there is open: every user
 * holds every permission on it. Otherwise a user holds what the rows grant to the user or to one of the user's
 * groups, and EDIT brings VIEW with it.
 */
abstract class EntityPermissions
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;
    private final EnvironmentPermissionHolderService permissionHolderService;
    private final String entityType;

    EntityPermissions(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider,
                      final EnvironmentPermissionHolderService permissionHolderService, final String entityType)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
        this.permissionHolderService = permissionHolderService;
        this.entityType = entityType;
    }

    public boolean hasPermissionsForAllEntities(final Set<Long> entityIds, final Permission... permissions)
    {
        // Fetched before the query so each row can be matched against the current user's holders
        // as it is read.
        final Set<PermissionHolder> holders = permissionHolderService.getActivePermissionHolders();
        final SetMultimap<Long, Permission> granted = HashMultimap.create();
        final Set<Long> restricted;
        try
        {
            final QPermission table = new QPermission(schemaProvider, "permission");
            restricted = databaseProvider.run(connection ->
            {
                final Set<Long> ids = Sets.newHashSet();
                for (final Tuple row : connection.query()
                        .select(table.entityId(), table.holderType(), table.holderKey(), table.permission())
                        .from(table)
                        .where(table.entityType().eq(entityType).and(table.entityId().in(entityIds)))
                        .fetch())
                {
                    ids.add(row.get(table.entityId()));
                    // Row holders are matched with the active holders by PermissionHolder
                    // equality. Only matching rows grant anything, yet every row marks its entity
                    // as restricted.
                    final PermissionHolder holder = new PermissionHolder(PermissionHolderType.valueOf(row.get(table.holderType())), row.get(table.holderKey()));
                    if (holders.contains(holder))
                    {
                        final Permission permission = Permission.valueOf(row.get(table.permission()));
                        granted.put(row.get(table.entityId()), permission);
                        // A holder granted only EDIT thus passes a check that asks for VIEW.
                        if (permission == Permission.EDIT)
                        {
                            granted.put(row.get(table.entityId()), Permission.VIEW);
                        }
                    }
                }
                return ids;
            });
        }
        catch (final Exception e)
        {
            // Failures while reading, including a holder type or permission name that valueOf
            // rejects, surface as this unchecked exception rather than as a false result.
            throw new IllegalStateException(String.format("Could not read the permissions on %s %s", entityType, entityIds), e);
        }
        // With no permissions asked for, the required set is empty and the method returns true.
        final Set<Permission> required = Sets.newHashSet(permissions);
        for (final Long entityId : entityIds)
        {
            // Example: ids {1, 2}, with rows only for 1, granting EDIT to one of the user's
            // groups. Asking VIEW: entity 1 holds {EDIT, VIEW}, and entity 2 has no rows and is
            // open, so the result is true. If entity 1's rows grant the user only VIEW, asking
            // EDIT returns false.
            if (restricted.contains(entityId) && !granted.get(entityId).containsAll(required))
            {
                return false;
            }
        }
        return true;
    }
}
