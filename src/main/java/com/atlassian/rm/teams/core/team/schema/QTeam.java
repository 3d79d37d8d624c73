/*
 * QueryDSL query model of the plug-in's TEAM table, whose name the base class combines with the
 * team management prefix and an alias. Each column path is created once per instance and exposed
 * through an accessor, and getAllColumns lists the id from the base class followed by title,
 * shareable and avatar URL.
 */
package com.atlassian.rm.teams.core.team.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the TEAM table.
 */
public class QTeam extends PluginRelationalPathBase<QTeam> implements QSelectable
{
    private final StringPath title = createString("TITLE");
    private final BooleanPath shareable = createBoolean("SHAREABLE");
    private final StringPath avatarUrl = createString("AVATAR_URL");

    /**
     * Package-private, so queries get instances through QTeamFactory, which supplies the shared
     * schema provider.
     */
    QTeam(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QTeam.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "TEAM");
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath shareable()
    {
        return shareable;
    }

    public StringPath avatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        return new Expression<?>[] {id(), title, shareable, avatarUrl};
    }
}
