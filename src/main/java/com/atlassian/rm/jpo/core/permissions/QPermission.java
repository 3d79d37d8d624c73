package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the PERMISSION table: a Permission on a plan or program (ENTITY_TYPE PLAN or PROGRAM), granted
 * to a user (HOLDER_TYPE USER, HOLDER_KEY the user's key) or a group (GROUP, the group's name).
 */
public class QPermission extends PluginRelationalPathBase<QPermission>
{
    /**
     * Compared with the string each service passes: PLAN or PROGRAM.
     */
    private final StringPath entityType = createString("ENTITY_TYPE");
    private final NumberPath<Long> entityId = createNumber("ENTITY_ID", Long.class);
    /**
     * This must exactly name a PermissionHolderType constant, because it is read back with
     * valueOf.
     */
    private final StringPath holderType = createString("HOLDER_TYPE");
    /**
     * A user's key or a group's name, as HOLDER_TYPE says.
     */
    private final StringPath holderKey = createString("HOLDER_KEY");
    /**
     * This must exactly name a Permission constant, such as EDIT or VIEW, because it is read back
     * with valueOf.
     */
    private final StringPath permission = createString("PERMISSION");

    public QPermission(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPermission.class, PluginTableNamePrefix.PORTFOLIO, alias, "PERMISSION");
    }

    public StringPath entityType()
    {
        return entityType;
    }

    public NumberPath<Long> entityId()
    {
        return entityId;
    }

    public StringPath holderType()
    {
        return holderType;
    }

    public StringPath holderKey()
    {
        return holderKey;
    }

    public StringPath permission()
    {
        return permission;
    }
}
