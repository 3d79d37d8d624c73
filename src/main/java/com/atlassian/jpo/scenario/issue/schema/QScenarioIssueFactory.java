/*
 * Spring component, registered under its full class name, that keeps the injected
 * EnvironmentSchemaProvider. It uses that provider to build QScenarioIssue models for whatever
 * alias a query needs.
 */
package com.atlassian.jpo.scenario.issue.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.schema.QScenarioIssueFactory")
public class QScenarioIssueFactory implements QEntityFactory<QScenarioIssue>
{
    /**
     * Shared by every model this factory builds.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssue table(final String alias)
    {
        try
        {
            return new QScenarioIssue(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The checked PersistenceException, and any other construction failure, comes back as
            // a RuntimeException carrying the cause, so callers of table() need no throws clause.
            throw new RuntimeException("Unable to instantiate QScenarioIssue schema.", ex);
        }
    }
}
