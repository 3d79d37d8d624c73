/*
 * Typed Querydsl paths for the resource table, built per alias by this package's factory. Each row
 * pairs a Long SCENARIO_ISSUE_ID with a RESOURCE_ITEM_KEY string. The base class is given the
 * schema provider, prefix and table name before the field initializers make the two paths.
 */
package com.atlassian.jpo.scenario.issue.resources.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE_RESOURCE table: the team members (by their item keys) a scenario assigns to an issue.
 */
public class QScenarioIssueResource extends PluginRelationalPathBase<QScenarioIssueResource>
{
    private final NumberPath<Long> scenarioIssue = createNumber("SCENARIO_ISSUE_ID", Long.class);
    /**
     * A String key, not a numeric id as SCENARIO_ISSUE_ID is, so comparisons take text.
     */
    private final StringPath resourceItemKey = createString("RESOURCE_ITEM_KEY");

    /**
     * Package-private; other packages get instances through QScenarioIssueResourceFactory.
     */
    QScenarioIssueResource(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueResource.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_RESOURCE");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath resourceItemKey()
    {
        return resourceItemKey;
    }
}
