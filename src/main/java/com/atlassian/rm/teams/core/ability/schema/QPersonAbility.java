/*
 * Describes the ABILITY table to Querydsl as three numeric columns: the inherited id, PERSON_ID
 * and SKILL_ID, each row linking one person to one skill. Queries build predicates from personId()
 * and skillId(), and getAllColumns feeds a select of every column. getFkFor lets cascading code
 * find which column points at a QPerson or a QSkill, so rows can be removed along with either
 * parent. The constructor is package-private, so instances come from QPersonAbilityFactory.
 */
package com.atlassian.rm.teams.core.ability.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingQEntity;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.atlassian.rm.teams.core.skill.schema.QSkill;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the ABILITY table: the skills persons have.
 */
public class QPersonAbility extends PluginRelationalPathBase<QPersonAbility> implements CascadingQEntity<QPersonAbility>, QSelectable
{
    /**
     * Created while the object is built, against the path the super constructor has just set up
     * with the given alias.
     */
    private final NumberPath<Long> personId = createNumber("PERSON_ID", Long.class);
    private final NumberPath<Long> skillId = createNumber("SKILL_ID", Long.class);

    QPersonAbility(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPersonAbility.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "ABILITY");
    }

    public NumberPath<Long> personId()
    {
        return personId;
    }

    public NumberPath<Long> skillId()
    {
        return skillId;
    }

    @Override
    public NumberExpression<Long> getFkFor(final Class<? extends QEntity> entity)
    {
        // Matched by exact class, so a subclass of QPerson or QSkill falls through to the
        // exception, as does any other entity.
        if (QPerson.class.equals(entity))
        {
            return personId;
        }
        if (QSkill.class.equals(entity))
        {
            return skillId;
        }
        throw new IllegalArgumentException("ABILITY has no foreign key for " + entity);
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // id() comes from the base path; this order is the column order of a select built from the
        // array.
        return new Expression<?>[] {id(), personId, skillId};
    }
}
