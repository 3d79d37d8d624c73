/*
 * Reads the project limit from the CONFIGURATION table on each call to get() and wraps it in a
 * Configuration.
 */
package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plug-in's settings, from table CONFIGURATION; without a row there, nothing is set.
 */
@Component("com.atlassian.rm.jpo.core.configuration.ConfigurationService")
public class ConfigurationService
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    ConfigurationService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
    }

    public Configuration get() throws Exception
    {
        final QConfiguration configuration = new QConfiguration(schemaProvider, "configuration");
        final Long projectLimit = databaseProvider.run(connection ->
        {
            // Rows are sorted by id ascending and fetchFirst takes only the first, so with several
            // rows the lowest id wins; with no rows, or a null column, fetchFirst yields null.
            return connection.query().select(configuration.projectLimit()).from(configuration).orderBy(configuration.id().asc()).fetchFirst();
        });
        // fromNullable turns that null into absent, so a missing limit reads as none set.
        return new Configuration(Optional.fromNullable(projectLimit));
    }
}
