/*
 * Maps the AVAILABILITY table for Querydsl queries: each row ties a resource to a span from
 * START_DATE to END_DATE with a number of hours a week. Column paths are built once per instance
 * when its fields are initialised, and the accessors return those same paths, so queries and
 * projections name columns through this object. getFkFor lets cascading code find the column that
 * links a row to its parent resource, and getAllColumns gives the full select list.
 */
package com.atlassian.rm.teams.core.resource.availability.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingQEntity;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.teams.core.resource.schema.QResource;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the AVAILABILITY table: the hours a week resources give in periods.
 */
public class QResourceAvailability extends PluginRelationalPathBase<QResourceAvailability> implements CascadingQEntity<QResourceAvailability>, QSelectable
{
    /**
     * Paths are created by column name on this alias, and the Java names differ from the column
     * names: START_DATE is reached through start() and END_DATE through end().
     */
    private final NumberPath<Long> resourceId = createNumber("RESOURCE_ID", Long.class);
    private final NumberPath<Long> start = createNumber("START_DATE", Long.class);
    private final NumberPath<Long> end = createNumber("END_DATE", Long.class);
    private final NumberPath<Double> weeklyHours = createNumber("WEEKLY_HOURS", Double.class);

    /**
     * Package-private, so instances come from the factory. The table is resolved under the team
     * management prefix, and that schema lookup may fail with PersistenceException.
     */
    QResourceAvailability(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QResourceAvailability.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "AVAILABILITY");
    }

    public NumberPath<Long> resourceId()
    {
        return resourceId;
    }

    public NumberPath<Long> start()
    {
        return start;
    }

    public NumberPath<Long> end()
    {
        return end;
    }

    public NumberPath<Double> weeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public NumberExpression<Long> getFkFor(final Class<? extends QEntity> entity)
    {
        // Only the resource parent is known here. Any other entity class, null included since
        // equals(null) is false, ends in IllegalArgumentException.
        if (QResource.class.equals(entity))
        {
            return resourceId;
        }
        throw new IllegalArgumentException("AVAILABILITY has no foreign key for " + entity);
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // Tuples selected with this array carry id, resource, start, end and hours in this order.
        // Each call builds a new array.
        return new Expression<?>[] {id(), resourceId, start, end, weeklyHours};
    }
}
