/*
 * Adds each scenario issue's current and original skill distributions, resources, components and
 * labels to the master query as arrays. apply left-joins every child table to scenario issues by
 * scenario issue id, using two aliases of the distribution table that are split on its original
 * flag. getProjectionExpressions collapses the multiplied joined rows with distinct array
 * aggregations. No group-by columns are added because every projected column is an aggregate.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.scenario.issue.component.schema.QScenarioIssueComponent;
import com.atlassian.jpo.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.jpo.scenario.issue.labels.schema.QScenarioIssueLabel;
import com.atlassian.jpo.scenario.issue.resources.schema.QScenarioIssueResource;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class ScenarioIssueAggregationsCompositionModule implements ModularQueryComposition<Tuple>
{
    /**
     * Every child join matches on this table's id, so the scenario issue table must already be
     * joined into the master query when apply runs.
     */
    private final QScenarioIssue scenarioIssueTable;
    private final ScenarioIssueProjections projections;
    private final QScenarioIssueDistribution qScenarioIssueDistribution;
    /**
     * A second alias of the distribution table, separate from qScenarioIssueDistribution, so
     * original and current distributions can be joined side by side.
     */
    private final QScenarioIssueDistribution qOriginalScenarioIssueDistribution;
    private final QScenarioIssueResource qScenarioIssueResource;
    private final QScenarioIssueComponent qScenarioIssueComponent;
    private final QScenarioIssueLabel qScenarioIssueLabel;

    public ScenarioIssueAggregationsCompositionModule(final ScenarioIssueProjections projections,
                                                      final QScenarioIssue scenarioIssueTable,
                                                      final QScenarioIssueDistribution qScenarioIssueDistribution,
                                                      final QScenarioIssueDistribution qOriginalScenarioIssueDistribution,
                                                      final QScenarioIssueResource qScenarioIssueResource,
                                                      final QScenarioIssueComponent qScenarioIssueComponent,
                                                      final QScenarioIssueLabel qScenarioIssueLabel)
    {
        this.scenarioIssueTable = scenarioIssueTable;
        this.projections = projections;
        this.qScenarioIssueDistribution = qScenarioIssueDistribution;
        this.qOriginalScenarioIssueDistribution = qOriginalScenarioIssueDistribution;
        this.qScenarioIssueResource = qScenarioIssueResource;
        this.qScenarioIssueComponent = qScenarioIssueComponent;
        this.qScenarioIssueLabel = qScenarioIssueLabel;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Left joins keep scenario issues that have no child rows, and chaining five of them
        // multiplies rows: an issue with 2 resources and 3 labels yields 6 joined rows, which the
        // distinct aggregations reduce back to 2 resources and 3 labels.
        master
                .leftJoin(qScenarioIssueDistribution)
                    .on(Expressions.allOf(
                            qScenarioIssueDistribution.scenarioIssue().eq(scenarioIssueTable.id()),
                            Expressions.anyOf(qScenarioIssueDistribution.original().isNull(), qScenarioIssueDistribution.original().isFalse())
                    ))
                .leftJoin(qOriginalScenarioIssueDistribution)
                    .on(Expressions.allOf(
                            qOriginalScenarioIssueDistribution.scenarioIssue().eq(scenarioIssueTable.id()),
                            qOriginalScenarioIssueDistribution.original().isTrue()
                    ))
                .leftJoin(qScenarioIssueResource)
                    .on(qScenarioIssueResource.scenarioIssue().eq(scenarioIssueTable.id()))
                .leftJoin(qScenarioIssueComponent)
                    .on(qScenarioIssueComponent.scenarioIssue().eq(scenarioIssueTable.id()))
                .leftJoin(qScenarioIssueLabel)
                    .on(qScenarioIssueLabel.scenarioIssue().eq(scenarioIssueTable.id()))
        ;
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Each value is an aggregate, so these columns are collapsed per group of the master query
        // and need no entry in getGroupByExpressions.
        return Lists.<Expression<?>>newArrayList(
                distributionExpression(qScenarioIssueDistribution)
                        .as(projections.distribution()),
                distributionExpression(qOriginalScenarioIssueDistribution)
                        .as(projections.originalDistribution()),
                JpoExpressions.distinctNonNullArrayAggregation(qScenarioIssueResource.resourceItemKey())
                        .as(projections.resources()),
                JpoExpressions.distinctNonNullArrayAggregation(qScenarioIssueComponent.componentId())
                        .as(projections.components()),
                JpoExpressions.distinctNonNullArrayAggregation(qScenarioIssueLabel.label())
                        .as(projections.labels())
        );
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return Lists.newArrayList();
    }

    /**
     * Encodes each distribution row as the skill, an at sign, then the weight cast to text, so
     * skill S with weight W becomes "S@W"; skill and weight therefore travel together in one array
     * element before the distinct aggregation.
     */
    private static SimpleExpression<String[]> distributionExpression(QScenarioIssueDistribution distribution)
    {
        StringExpression skillWeight = distribution.skill()
                .concat(Expressions.constant("@"))
                .concat(CastExpression.TO_STRING.create(distribution.weight()));
        return JpoExpressions.distinctNonNullArrayAggregation(skillWeight);
    }
}
