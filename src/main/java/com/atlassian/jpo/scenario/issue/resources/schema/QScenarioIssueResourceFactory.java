/*
 * Spring component, named by its full class name, that holds the injected
 * EnvironmentSchemaProvider and builds QScenarioIssueResource models with it. This is the way in
 * for code outside the package, where that constructor is package-private.
 */
package com.atlassian.jpo.scenario.issue.resources.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_RESOURCE table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issue.resources.schema.QScenarioIssueResourceFactory")
public class QScenarioIssueResourceFactory implements QEntityFactory<QScenarioIssueResource>
{
    /**
     * One provider, used for every model built here.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueResourceFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueResource table(final String alias)
    {
        try
        {
            return new QScenarioIssueResource(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Construction failures, including the checked PersistenceException, come back as a
            // RuntimeException with the cause kept, so callers need no throws clause.
            throw new RuntimeException("Unable to instantiate QScenarioIssueResource schema.", ex);
        }
    }
}
