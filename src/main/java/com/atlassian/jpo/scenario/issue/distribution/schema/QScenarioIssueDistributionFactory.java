/*
 * Spring component, named by its full class name, that holds the injected
 * EnvironmentSchemaProvider and builds QScenarioIssueDistribution models with it. Because that
 * constructor is package-private, this is how code elsewhere gets one, under any alias.
 */
package com.atlassian.jpo.scenario.issue.distribution.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_DISTRIBUTION table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory")
public class QScenarioIssueDistributionFactory implements QEntityFactory<QScenarioIssueDistribution>
{
    /**
     * One provider, shared by every model built here.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueDistributionFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueDistribution table(final String alias)
    {
        try
        {
            return new QScenarioIssueDistribution(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // The checked PersistenceException, or any other failure, comes back as a
            // RuntimeException carrying the cause, so callers need no throws clause.
            throw new RuntimeException("Unable to instantiate QScenarioIssueDistribution schema.", ex);
        }
    }
}
