/*
 * Creates QPlanCustomFieldValueView instances through the QEntityFactory interface, giving a new
 * one for each alias with the injected schema provider.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the PLAN_CF_VALUE_VIEW table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views.QPlanCustomFieldValueViewFactory")
public class QPlanCustomFieldValueViewFactory implements QEntityFactory<QPlanCustomFieldValueView>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPlanCustomFieldValueViewFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPlanCustomFieldValueView table(final String alias)
    {
        // table declares no checked exception, so any failure while building the view is rethrown
        // unchecked.
        try
        {
            return new QPlanCustomFieldValueView(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The RuntimeException keeps the original exception as its cause, for example a
            // PersistenceException from the schema lookup, so the reason is not lost.
            throw new RuntimeException("Unable to instantiate QPlanCustomFieldValueView schema.", ex);
        }
    }
}
