/*
 * Spring component, named by its full class name, that holds the injected
 * EnvironmentSchemaProvider and builds QScenarioIssueLink models with it. It is the way in for
 * code outside the package, since that constructor is package-private.
 */
package com.atlassian.jpo.scenario.issuelink.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds query models of the SCENARIO_ISSUE_LINK table; each call gives a new one under the given alias.
 */
@Component("com.atlassian.jpo.scenario.issuelink.schema.QScenarioIssueLinkFactory")
public class QScenarioIssueLinkFactory implements QEntityFactory<QScenarioIssueLink>
{
    /**
     * One provider, used for every model built here.
     */
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    public QScenarioIssueLinkFactory(final EnvironmentSchemaProvider schemaProvider)
    {
        this.schemaProvider = schemaProvider;
    }

    @Override
    public QScenarioIssueLink table(final String alias)
    {
        try
        {
            return new QScenarioIssueLink(schemaProvider, alias);
        }
        catch (Exception ex)
        {
            // Any construction failure, the checked PersistenceException included, is rethrown
            // unchecked with its cause, so table() declares no checked exception.
            throw new RuntimeException("Unable to instantiate QScenarioIssueLink schema.", ex);
        }
    }
}
