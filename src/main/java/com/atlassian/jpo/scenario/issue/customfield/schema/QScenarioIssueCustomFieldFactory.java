/*
 * Spring component, registered under its full class name, that receives the
 * EnvironmentSchemaProvider by constructor injection. It uses that provider to build
 * QScenarioIssueCustomField models, whose constructor is package-private, for any alias a query
 * asks for.
 */
package com.atlassian.jpo.scenario.issue.customfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_CUSTOM_FIELD table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory")
public class QScenarioIssueCustomFieldFactory implements QEntityFactory<QScenarioIssueCustomField>
{
    /**
     * Shared by every model this factory builds.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueCustomFieldFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueCustomField table(final String alias)
    {
        try
        {
            return new QScenarioIssueCustomField(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Construction failures, including the checked PersistenceException, are rethrown
            // unchecked with the cause kept, so table() declares no checked exception.
            throw new RuntimeException("Unable to instantiate QScenarioIssueCustomField schema.", ex);
        }
    }
}
