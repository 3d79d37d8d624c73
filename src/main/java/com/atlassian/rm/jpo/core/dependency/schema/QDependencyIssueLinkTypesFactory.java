/*
 * Hands out query models of DEPENDENCY_ISSUE_LINK_TYPES, and all of them share the one injected
 * schema provider.
 */
package com.atlassian.rm.jpo.core.dependency.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the DEPENDENCY_ISSUE_LINK_TYPES table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory")
public class QDependencyIssueLinkTypesFactory implements QEntityFactory<QDependencyIssueLinkTypes>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QDependencyIssueLinkTypesFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QDependencyIssueLinkTypes table(final String alias)
    {
        // Each call makes a new model rather than caching one, so each caller picks its own alias.
        // The checked PersistenceException from the constructor, or any other failure, is rethrown
        // unchecked, so callers such as DependencyIssueLinkTypes need no handling of their own.
        try
        {
            return new QDependencyIssueLinkTypes(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Unable to instantiate QDependencyIssueLinkTypes schema.", ex);
        }
    }
}
