/*
 * Maps the two columns of the plugin's SCENARIO_ISSUE_COMPONENT table to typed Querydsl number
 * paths. The paths are built once per instance and returned by the accessors, so queries can find
 * the component ids recorded against each scenario issue row.
 */
package com.atlassian.jpo.scenario.issue.component.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the SCENARIO_ISSUE_COMPONENT table: the host's components a scenario gives an issue.
 */
public class QScenarioIssueComponent extends PluginRelationalPathBase<QScenarioIssueComponent>
{
    /**
     * Column SCENARIO_ISSUE_ID; its accessor is called scenarioIssue, without the Id suffix the
     * componentId path carries.
     */
    private final NumberPath<Long> scenarioIssue = createNumber("SCENARIO_ISSUE_ID", Long.class);
    private final NumberPath<Long> componentId = createNumber("COMPONENT_ID", Long.class);

    /**
     * Package-private, so outside this package instances come only from
     * QScenarioIssueComponentFactory.
     */
    QScenarioIssueComponent(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueComponent.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_COMPONENT");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public NumberPath<Long> componentId()
    {
        return componentId;
    }
}
