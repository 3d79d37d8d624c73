/*
 * Spring component, registered under its full class name, that keeps the injected
 * EnvironmentSchemaProvider and uses it to build QScenarioIssueLabel models. It is the route in
 * for other packages, since the model's constructor is package-private.
 */
package com.atlassian.jpo.scenario.issue.labels.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_LABEL table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.labels.schema.QScenarioIssueLabelFactory")
public class QScenarioIssueLabelFactory implements QEntityFactory<QScenarioIssueLabel>
{
    /**
     * Shared by all models this factory builds.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueLabelFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueLabel table(final String alias)
    {
        try
        {
            return new QScenarioIssueLabel(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Any construction failure, the checked PersistenceException included, is rethrown
            // unchecked with its cause, so table() declares no checked exception.
            throw new RuntimeException("Unable to instantiate QScenarioIssueLabel schema.", ex);
        }
    }
}
