/*
 * Describes the SKILL table, under the team-management table prefix, as a Querydsl path so that
 * insert, update and where clauses can refer to its title and shareable columns by their plain
 * column names.
 */
package com.atlassian.rm.teams.core.skill.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.StringPath;

public class QSkill extends PluginRelationalPathBase<QSkill> implements QSelectable {

    private final StringPath title = createString("TITLE");
    private final BooleanPath shareable = createBoolean("SHAREABLE");

    QSkill(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException {
        super(schemaProvider, QSkill.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "SKILL");
    }

    public StringPath title() {
        return title;
    }

    public BooleanPath shareable() {
        return shareable;
    }

    @Override
    public Expression<?>[] getAllColumns() {
        // Lists id, title and shareable in that order; id comes from the base class, and unlike
        // the select-side path these columns carry no aliases.
        return new Expression<?>[] {id(), title(), shareable()};
    }
}
