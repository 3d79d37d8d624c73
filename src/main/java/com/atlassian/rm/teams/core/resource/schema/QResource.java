/*
 * Maps the RESOURCE table for Querydsl queries: each row places a person in a team, with optional
 * weekly hours and join and leave dates. Column paths are built once per instance and the
 * accessors return those same paths. Cascading code uses getFkFor to find the column linking a row
 * to a team or to a person, and getAllColumns gives the full select list in a fixed order.
 */
package com.atlassian.rm.teams.core.resource.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingQEntity;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.atlassian.rm.teams.core.team.schema.QTeam;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the RESOURCE table: the persons in teams.
 */
public class QResource extends PluginRelationalPathBase<QResource> implements CascadingQEntity<QResource>, QSelectable
{
    /**
     * TEAM_ID and PERSON_ID are the columns that getFkFor returns for the team and person parents.
     */
    private final NumberPath<Long> teamId = createNumber("TEAM_ID", Long.class);
    private final NumberPath<Long> personId = createNumber("PERSON_ID", Long.class);
    private final NumberPath<Double> weeklyHours = createNumber("WEEKLY_HOURS", Double.class);
    private final NumberPath<Long> joinDate = createNumber("JOIN_DATE", Long.class);
    private final NumberPath<Long> leaveDate = createNumber("LEAVE_DATE", Long.class);

    /**
     * Package-private, so instances come from QResourceFactory. It may throw PersistenceException
     * when the table cannot be resolved.
     */
    QResource(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QResource.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "RESOURCE");
    }

    public NumberPath<Long> teamId()
    {
        return teamId;
    }

    public NumberPath<Long> personId()
    {
        return personId;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    public NumberPath<Long> joinDate()
    {
        return joinDate;
    }

    public NumberPath<Long> leaveDate()
    {
        return leaveDate;
    }

    @Override
    public NumberExpression<Long> getFkFor(final Class<? extends QEntity> entity)
    {
        // Class identity decides the link: QTeam gives TEAM_ID and QPerson gives PERSON_ID. Any
        // other class, null included, raises IllegalArgumentException.
        if (QTeam.class.equals(entity))
        {
            return teamId;
        }
        if (QPerson.class.equals(entity))
        {
            return personId;
        }
        throw new IllegalArgumentException("RESOURCE has no foreign key for " + entity);
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // Tuples selected with this array carry id, team, person, hours, join date and leave date
        // in this order. Each call builds a new array.
        return new Expression<?>[] {id(), teamId, personId, weeklyHours, joinDate, leaveDate};
    }
}
