/*
 * Spring singleton that hands out a new ABILITY query model on each call, all bound to the one
 * injected schema provider. table(alias) is the general entry, table() uses the fixed alias
 * "personability", and tableForSelect builds the aliased select view under that same alias. A
 * query can therefore take columns from tableForSelect while filtering on table(), and both render
 * the same table alias.
 */
package com.atlassian.rm.teams.core.ability.schema;

import com.atlassian.rm.common.persistence.CascadingQEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of ABILITY on the shared schema provider.
 */
@Component("com.atlassian.rm.teams.core.ability.schema.QPersonAbilityFactory")
public class QPersonAbilityFactory implements CascadingQEntityFactory<QPersonAbility>
{
    private static final String DEFAULT_ALIAS = "personability";

    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QPersonAbilityFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QPersonAbility table(final String alias)
    {
        // Any exception from the constructor, including its declared PersistenceException, is
        // wrapped in a RuntimeException that keeps the cause, so callers of the factory need not
        // declare it.
        try
        {
            return new QPersonAbility(schemaProvider, alias);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPersonAbility schema.", e);
        }
    }

    public QPersonAbility table()
    {
        return table(DEFAULT_ALIAS);
    }

    public QPersonAbilityForSelect tableForSelect()
    {
        try
        {
            // With DEFAULT_ALIAS the labelled columns come out as personability_person_id and
            // personability_skill_id.
            return new QPersonAbilityForSelect(schemaProvider, DEFAULT_ALIAS);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Unable to instantiate QPersonAbilityForSelect schema.", e);
        }
    }
}
