/*
 * Describes the single-row CONFIGURATION table for typed QueryDSL queries. The base class binds
 * the model to the plug-in's PORTFOLIO-prefixed table in the environment's schema, and callers
 * read the PROJECT_LIMIT column through projectLimit().
 */
package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the CONFIGURATION table, which holds at most one row of settings.
 */
public class QConfiguration extends PluginRelationalPathBase<QConfiguration>
{
    /**
     * Read as a Long, so a row whose column is NULL yields null rather than zero.
     */
    private final NumberPath<Long> projectLimit = createNumber("PROJECT_LIMIT", Long.class);

    public QConfiguration(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QConfiguration.class, PluginTableNamePrefix.PORTFOLIO, alias, "CONFIGURATION");
    }

    public NumberPath<Long> projectLimit()
    {
        return projectLimit;
    }
}
