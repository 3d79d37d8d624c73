/*
 * Typed Querydsl paths for the scenario link table, built per alias by this package's factory.
 * Each row holds a Long SCENARIO_ID, the SOURCE and TARGET item keys as Strings, a Long link TYPE
 * and a SCENARIO_TYPE string.
 */
package com.atlassian.jpo.scenario.issuelink.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE_LINK table: links a scenario adds or deletes between two items (by item key), of a
 * host link type.
 */
public class QScenarioIssueLink extends PluginRelationalPathBase<QScenarioIssueLink>
{
    private final NumberPath<Long> scenario = createNumber("SCENARIO_ID", Long.class);
    private final StringPath source = createString("SOURCE");
    private final StringPath target = createString("TARGET");
    /**
     * A Long, the same type as the Optional link type in SimpleScenarioIssueLink.
     */
    private final NumberPath<Long> type = createNumber("TYPE", Long.class);
    /**
     * Text, like QScenarioIssue's SCENARIO_TYPE, so it is compared with a ScenarioType's text
     * form.
     */
    private final StringPath scenarioType = createString("SCENARIO_TYPE");

    /**
     * Package-private; other packages get instances through QScenarioIssueLinkFactory, which wraps
     * the PersistenceException.
     */
    QScenarioIssueLink(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueLink.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_LINK");
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath source()
    {
        return source;
    }

    public StringPath target()
    {
        return target;
    }

    public NumberPath<Long> type()
    {
        return type;
    }

    public StringPath scenarioType()
    {
        return scenarioType;
    }
}
