/*
 * Spring singleton that builds a new ABSENCE query model on each call, all over the one injected
 * schema provider. table() and tableForSelect() share the fixed alias "personabsence", which lets
 * PersonAbsencePersistence select labelled columns from one while filtering and ordering on the
 * other in the same query. table(alias) is the factory-interface entry for code that needs another
 * alias.
 */
package com.atlassian.rm.teams.core.person.absence.schema;

import com.atlassian.rm.common.persistence.CascadingQEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of ABSENCE on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsenceFactory")
public class QPersonAbsenceFactory implements CascadingQEntityFactory<QPersonAbsence>
{
    private static final String DEFAULT_ALIAS = "personabsence";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPersonAbsenceFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPersonAbsence table(final String alias)
    {
        // Any exception from the constructor, such as its declared PersistenceException, is
        // rethrown as a RuntimeException that keeps the cause.
        try
        {
            return new QPersonAbsence(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPersonAbsence schema.", e);
        }
    }

    public QPersonAbsence table()
    {
        return table(DEFAULT_ALIAS);
    }

    public QPersonAbsenceForSelect tableForSelect()
    {
        try
        {
            // The columns come out labelled personabsence_person_id, personabsence_title,
            // personabsence_start_date and personabsence_end_date.
            return new QPersonAbsenceForSelect(schemaProvider, DEFAULT_ALIAS);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPersonAbsenceForSelect schema.", e);
        }
    }
}
