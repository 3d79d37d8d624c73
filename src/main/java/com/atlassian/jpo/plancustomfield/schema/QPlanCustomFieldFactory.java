/*
 * Spring component that turns an alias into a QPlanCustomField bound to the injected schema
 * provider, so one query can use the table under several aliases.
 */
package com.atlassian.jpo.plancustomfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the PLAN_CUSTOM_FIELD table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.plancustomfield.schema.QPlanCustomFieldFactory")
public class QPlanCustomFieldFactory implements QEntityFactory<QPlanCustomField>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPlanCustomFieldFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPlanCustomField table(final String alias)
    {
        try
        {
            // The model's constructor declares the checked PersistenceException, which table here
            // does not declare.
            return new QPlanCustomField(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Any failure is rethrown unchecked with the original cause attached, so callers of
            // table need no try block.
            throw new RuntimeException("Unable to instantiate QPlanCustomField schema.", ex);
        }
    }
}
