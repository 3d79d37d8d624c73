/*
 * Spring component that builds QTeam query models on the injected schema provider, either under a
 * caller's alias or under "team". Each call yields a new instance, and construction failures
 * become unchecked exceptions, so callers need no checked-exception handling.
 */
package com.atlassian.rm.teams.core.team.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of TEAM on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.team.schema.QTeamFactory")
public class QTeamFactory implements QEntityFactory<QTeam>
{
    private static final String DEFAULT_ALIAS = "team";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QTeamFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QTeam table(final String alias)
    {
        // Any exception from QTeam's constructor, such as its declared PersistenceException, is
        // wrapped with the cause kept.
        try
        {
            return new QTeam(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QTeam schema.", e);
        }
    }

    public QTeam table()
    {
        return table(DEFAULT_ALIAS);
    }
}
