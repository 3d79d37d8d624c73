/*
 * Typed Querydsl paths for the label table, built per alias by this package's factory. Each row
 * pairs a Long SCENARIO_ISSUE_ID with one LABEL string, so queries filter on scenarioIssue() and
 * read label().
 */
package com.atlassian.jpo.scenario.issue.labels.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE_LABEL table: the labels a scenario gives an issue.
 */
public class QScenarioIssueLabel extends PluginRelationalPathBase<QScenarioIssueLabel>
{
    private final NumberPath<Long> scenarioIssue = createNumber("SCENARIO_ISSUE_ID", Long.class);
    /**
     * Field initializers run after the super constructor, once the base class knows the table and
     * alias.
     */
    private final StringPath label = createString("LABEL");

    /**
     * Package-private; code elsewhere builds instances through QScenarioIssueLabelFactory, which
     * wraps the PersistenceException.
     */
    QScenarioIssueLabel(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueLabel.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_LABEL");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath label()
    {
        return label;
    }
}
