/*
 * Adds a Long column named ID as primary key to a prefixed plugin table path, so each subclass is
 * a QEntity whose id() is that column.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;

public class PluginRelationalPathBase<T extends QEntity<T>> extends EmptyPluginRelationalPathBase<T> implements QEntity<T>
{
    /**
     * Initialised after the superclass constructor returns, so createNumber registers ID with
     * NUMERIC metadata on the fully set-up table path.
     */
    private final NumberPath<Long> id = createNumber("ID", Long.class);

    public PluginRelationalPathBase(
        final EnvironmentSchemaProvider schemaProvider,
        final Class<? extends T> type,
        final PluginTableNamePrefix prefix,
        final String alias,
        final String table) throws PersistenceException
    {
        super(schemaProvider, type, prefix, alias, table);
        // Marks ID as this table's primary key in QueryDSL's metadata.
        createPrimaryKey(id);
    }

    @Override
    public NumberExpression<Long> id()
    {
        return id;
    }

    /**
     * Returns the same column as id(), but typed as NumberPath for callers that need a path rather
     * than an expression.
     */
    public NumberPath<Long> idPath()
    {
        return id;
    }
}
