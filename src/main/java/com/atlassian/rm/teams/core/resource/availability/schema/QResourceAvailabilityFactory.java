/*
 * Spring component that builds AVAILABILITY query models bound to the injected schema provider,
 * under a caller-chosen alias or a fixed default one.
 */
package com.atlassian.rm.teams.core.resource.availability.schema;

import com.atlassian.rm.common.persistence.CascadingQEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of AVAILABILITY on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.resource.availability.schema.QResourceAvailabilityFactory")
public class QResourceAvailabilityFactory implements CascadingQEntityFactory<QResourceAvailability>
{
    private static final String DEFAULT_ALIAS = "resourceavailability";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QResourceAvailabilityFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QResourceAvailability table(final String alias)
    {
        // Any failure while building, including the checked PersistenceException from the
        // constructor, is rethrown as an unchecked RuntimeException that keeps the cause, so
        // callers of table declare nothing.
        try
        {
            return new QResourceAvailability(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QResourceAvailability schema.", e);
        }
    }

    /**
     * Every model from this form shares one alias, so a query joining the table to itself needs
     * table(alias) with distinct names.
     */
    public QResourceAvailability table()
    {
        return table(DEFAULT_ALIAS);
    }
}
