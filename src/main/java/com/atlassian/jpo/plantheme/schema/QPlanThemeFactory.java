/*
 * Spring component that turns an alias into a new QPlanTheme bound to the injected schema
 * provider, so callers never handle the model's checked constructor exception.
 */
package com.atlassian.jpo.plantheme.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the PLAN_THEME table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.plantheme.schema.QPlanThemeFactory")
public class QPlanThemeFactory implements QEntityFactory<QPlanTheme>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPlanThemeFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPlanTheme table(final String alias)
    {
        try
        {
            return new QPlanTheme(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The constructor's checked PersistenceException cannot pass through table, so it is
            // wrapped unchecked with its cause kept.
            throw new RuntimeException("Unable to instantiate QPlanTheme schema.", ex);
        }
    }
}
