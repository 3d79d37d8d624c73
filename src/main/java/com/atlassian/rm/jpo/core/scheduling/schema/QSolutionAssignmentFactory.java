/*
 * Spring component that hands out SOLUTION_ASSIGNMENT query models, since their constructor is
 * package-private. Each call to table builds a new model with the shared schema provider and the
 * caller's alias.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SOLUTION_ASSIGNMENT table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignmentFactory")
public class QSolutionAssignmentFactory implements QEntityFactory<QSolutionAssignment>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QSolutionAssignmentFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QSolutionAssignment table(final String alias)
    {
        try
        {
            // A new model per call, so different aliases in one query never share paths.
            return new QSolutionAssignment(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The constructor may throw a checked PersistenceException. Wrapping it in
            // RuntimeException means callers of table need not handle a checked exception.
            throw new RuntimeException("Unable to instantiate QSolutionAssignment schema.", ex);
        }
    }
}
