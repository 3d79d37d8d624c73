/*
 * Stores who holds which of the plug-in's permissions; each row names a holder type (user or
 * group), the holder's id and a permission name. getPermissionNames loads every row and filters
 * them in memory against one user's key and groups, so its cost grows with the size of the table.
 * Grants go through an insert that ignores conflicts.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.permissions.IPermission;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.alnono.roadmap.common.extensions.users.UserData;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plug-in's permissions granted to groups and users (table AO_A415DF_PERMISSION).
 */
@Component
public class PortfolioPermissionPersistence
{
    /**
     * Holder type values; any holder type other than USER is matched as a group.
     */
    public static final String GROUP = "group";
    public static final String USER = "user";

    private final PortfolioDatabase database;

    @Autowired
    public PortfolioPermissionPersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    public List<IPermission> getPermissions() throws PersistenceException
    {
        return database.list("SELECT holder_type, holder_id, permission FROM ao_a415df_permission ORDER BY id",
                rs -> new IPermission.Impl(rs.getString(1), rs.getString(2), rs.getString(3)));
    }

    /**
     * The names of the permissions granted to the user, or to one of the user's groups (group names in any case).
     */
    public Set<String> getPermissionNames(final UserData user) throws PersistenceException
    {
        final Set<String> groups = Sets.newHashSet();
        for (final String group : user.getGroupIds())
        {
            // Both sides are lower-cased, so group matching ignores case: a grant to "Developers"
            // matches a user in group "developers".
            groups.add(group.toLowerCase());
        }
        final Set<String> names = Sets.newHashSet();
        for (final IPermission permission : getPermissions())
        {
            // User holders are compared exactly with the user's key, case included.
            if (USER.equals(permission.getHolderType()) ? permission.getHolderId().equals(user.getKey())
                    : groups.contains(permission.getHolderId().toLowerCase()))
            {
                // Collected in a set, so a permission granted both directly and through a group
                // appears once.
                names.add(permission.getPermission());
            }
        }
        return names;
    }

    /**
     * Grants the permission, unless the holder has it already.
     */
    public void addPermission(final String holderType, final String holderId, final String permission) throws PersistenceException
    {
        // A grant is skipped only when the insert hits a unique constraint; the conflict clause
        // relies on one existing over these columns.
        database.update("INSERT INTO ao_a415df_permission (holder_type, holder_id, permission) VALUES (?, ?, ?) ON CONFLICT DO NOTHING",
                holderType, holderId, permission);
    }
}
