/*
 * Spring component that turns an alias into a new QScenarioIssueComponent bound to the injected
 * schema provider, so one query can use the table under several aliases.
 */
package com.atlassian.jpo.scenario.issue.component.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_COMPONENT table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.component.schema.QScenarioIssueComponentFactory")
public class QScenarioIssueComponentFactory implements QEntityFactory<QScenarioIssueComponent>
{
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueComponentFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueComponent table(final String alias)
    {
        try
        {
            // The constructor declares the checked PersistenceException, which table here does
            // not.
            return new QScenarioIssueComponent(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Any exception from construction is rethrown as a RuntimeException with its cause
            // attached, so the failure still surfaces to the caller.
            throw new RuntimeException("Unable to instantiate QScenarioIssueComponent schema.", ex);
        }
    }
}
