/*
 * Spring component that builds person query models on the one injected schema provider. It can
 * build one for a given alias, one for the default alias "person", or the aliased select view.
 */
package com.atlassian.rm.teams.core.person.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of PERSON on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.person.schema.QPersonFactory")
public class QPersonFactory implements QEntityFactory<QPerson>
{
    private static final String DEFAULT_ALIAS = "person";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPersonFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPerson table(final String alias)
    {
        // Any exception from construction, including the checked persistence exception, is
        // rethrown unchecked with the original as its cause, so callers need no catch.
        try
        {
            return new QPerson(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPerson schema.", e);
        }
    }

    public QPerson table()
    {
        return table(DEFAULT_ALIAS);
    }

    public QPersonForSelect tableForSelect()
    {
        try
        {
            // The select view always uses the default alias, so its column labels come out as
            // person_title, person_avatar_url and so on.
            return new QPersonForSelect(schemaProvider, DEFAULT_ALIAS);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPersonForSelect schema.", e);
        }
    }
}
