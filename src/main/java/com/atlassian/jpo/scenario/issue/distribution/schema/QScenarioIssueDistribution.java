/*
 * Typed Querydsl paths for the distribution table, built per alias by this package's factory. Each
 * row pairs a SCENARIO_ISSUE_ID with a SKILL string, a Double WEIGHT and a Boolean ORIGINAL flag.
 * The base class gets the schema provider, prefix and table name first, and the field initializers
 * then make the four paths.
 */
package com.atlassian.jpo.scenario.issue.distribution.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE_DISTRIBUTION table: how a scenario splits an issue's estimate between skills;
 * ORIGINAL marks the split the issue had before.
 */
public class QScenarioIssueDistribution extends PluginRelationalPathBase<QScenarioIssueDistribution>
{
    private final NumberPath<Long> scenarioIssue = createNumber("SCENARIO_ISSUE_ID", Long.class);
    private final StringPath skill = createString("SKILL");
    /**
     * Double, the same type as the weights in DefaultEstimateDistribution's string-keyed map.
     */
    private final NumberPath<Double> weight = createNumber("WEIGHT", Double.class);
    /**
     * A BooleanPath, so a query can pick one split or the other with original().isTrue() or
     * original().isFalse().
     */
    private final BooleanPath original = createBoolean("ORIGINAL");

    /**
     * Package-private; other packages reach it through QScenarioIssueDistributionFactory, which
     * wraps the PersistenceException.
     */
    QScenarioIssueDistribution(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssueDistribution.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE_DISTRIBUTION");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath skill()
    {
        return skill;
    }

    public NumberPath<Double> weight()
    {
        return weight;
    }

    public BooleanPath original()
    {
        return original;
    }
}
