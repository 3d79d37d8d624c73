/*
 * Describes the SKILL table for select lists. The title and shareable columns are read under
 * labels built from the alias, so a tuple can be read back with these same expressions after the
 * query. It is paired with the plain path of the same alias in the from and where clauses.
 */
package com.atlassian.rm.teams.core.skill.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.StringExpression;

public class QSkillForSelect extends PluginRelationalPathBase<QSkillForSelect> implements QSelectable {

    private final StringExpression title;
    private final BooleanExpression shareable;

    QSkillForSelect(final EnvironmentSchemaProvider schemaProvider, final String alias) throws NoSuchMethodException,
            PersistenceException {
        super(schemaProvider, QSkillForSelect.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "SKILL");

        // With alias skill the labels become skill_title and skill_shareable; the id column keeps
        // no label.
        title = this.createString("TITLE").as(alias + "_title");
        shareable = this.createBoolean("SHAREABLE").as(alias + "_shareable");
    }

    public StringExpression title() {
        return title;
    }

    public BooleanExpression getShareable() {
        return shareable;
    }

    @Override
    public Expression<?>[] getAllColumns() {
        return new Expression<?>[] {id(), title, shareable};
    }
}
