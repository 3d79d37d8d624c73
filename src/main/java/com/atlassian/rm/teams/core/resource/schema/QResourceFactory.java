/*
 * Spring component that builds RESOURCE query models on the injected schema provider, under a
 * given alias or the default one.
 */
package com.atlassian.rm.teams.core.resource.schema;

import com.atlassian.rm.common.persistence.CascadingQEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of RESOURCE on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.resource.schema.QResourceFactory")
public class QResourceFactory implements CascadingQEntityFactory<QResource>
{
    private static final String DEFAULT_ALIAS = "resource";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QResourceFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QResource table(final String alias)
    {
        // Failures while building, including PersistenceException, come back as an unchecked
        // RuntimeException that holds the cause.
        try
        {
            return new QResource(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QResource schema.", e);
        }
    }

    /**
     * Every model built here shares the same alias, so a self-join needs table(alias) with
     * distinct names.
     */
    public QResource table()
    {
        return table(DEFAULT_ALIAS);
    }
}
