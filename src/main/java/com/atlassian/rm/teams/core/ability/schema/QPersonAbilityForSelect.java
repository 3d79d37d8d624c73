/*
 * Gives a select-side copy of the ABILITY columns in which the person and skill columns carry
 * result labels built from the alias, while id() stays as the base path gives it. It is meant to
 * sit beside a QPersonAbility of the same alias: the query filters through the plain model and
 * reads values back from the Tuple through this model's getters.
 */
package com.atlassian.rm.teams.core.ability.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;

/**
 * Select-side view of ABILITY: the columns but the id are aliased "&lt;alias&gt;_&lt;column&gt;", so the rows of a join
 * with other tables keep them apart.
 */
public class QPersonAbilityForSelect extends PluginRelationalPathBase<QPersonAbilityForSelect> implements QSelectable
{
    private final NumberExpression<Long> personId;
    private final NumberExpression<Long> skillId;

    QPersonAbilityForSelect(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPersonAbilityForSelect.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "ABILITY");
        // Built in the constructor because the label needs the alias argument; with alias
        // "personability" this gives personability_person_id, and the value must be read back
        // through this same field.
        personId = createNumber("PERSON_ID", Long.class).as(alias + "_person_id");
        skillId = createNumber("SKILL_ID", Long.class).as(alias + "_skill_id");
    }

    public NumberExpression<Long> personId()
    {
        return personId;
    }

    public NumberExpression<Long> skillId()
    {
        return skillId;
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // Must list the same expressions the getters return, or lookups in the Tuple through the
        // getters would not find their values.
        return new Expression<?>[] {id(), personId, skillId};
    }
}
