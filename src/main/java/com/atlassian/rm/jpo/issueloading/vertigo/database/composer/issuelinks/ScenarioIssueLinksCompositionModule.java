/*
 * Left-joins scenario issue link rows onto the master query and projects each issue's link
 * targets, link types and scenario types as array columns. apply() adds the join, matching a link
 * either by its type or by a DELETED scenario type, and by either the issue's id or its scenario
 * item key. getProjectionExpressions() aggregates columns of that joined table, so it only makes
 * sense in a query that apply() has joined it into. Scenario data and issue links must both be
 * enabled in the configuration for any link to attach.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.jpo.scenario.issuelink.schema.QScenarioIssueLink;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypes;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Patch the inner query with issue links
 */
class ScenarioIssueLinksCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QScenarioIssueLink issueLinkTableInbound;
    private final QDependencyIssueLinkTypes dependencyIssueLinkTypesTable;
    private final ScenarioIssueLinkProjections issueLinkProjections;
    private final InnerBacklogQuery innerBacklogQuery;
    private final IssueQueryDataConfiguration issueQueryDataConfiguration;

    ScenarioIssueLinksCompositionModule(final QScenarioIssueLink issueLinkTableInbound,
            final QDependencyIssueLinkTypes dependencyIssueLinkTypesTable,
            final ScenarioIssueLinkProjections issueLinkProjections, final InnerBacklogQuery innerBacklogQuery,
            final IssueQueryDataConfiguration issueQueryDataConfiguration)
    {
        this.issueLinkTableInbound = issueLinkTableInbound;
        this.dependencyIssueLinkTypesTable = dependencyIssueLinkTypesTable;
        this.issueLinkProjections = issueLinkProjections;
        this.innerBacklogQuery = innerBacklogQuery;
        this.issueQueryDataConfiguration = issueQueryDataConfiguration;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Same link type id subquery as the Jira link module, embedded as an IN list.
        SubQueryExpression<Long> relevantIssueLinkTypesQuery = new SQLQuery()
                .select(dependencyIssueLinkTypesTable.issueLinkTypeId())
                .from(dependencyIssueLinkTypesTable);

        // Both flags must be true, or the join uses FALSE. A row joins when its type is in the
        // subquery or its scenario type is DELETED, so a deleted link still attaches even if its
        // type is not listed. The source is text, so it is compared with the issue id cast to text
        // or with the scenario item key: issue 10001 matches source "10001", and a scenario-only
        // issue matches on its item key.
        BooleanExpression joinCondition = issueQueryDataConfiguration.getIncludeScenarioData()
                && issueQueryDataConfiguration.getIncludeIssueLinks() ? Expressions.allOf(
                Expressions.anyOf(
                        issueLinkTableInbound.type().in(relevantIssueLinkTypesQuery),
                        issueLinkTableInbound.scenarioType().eq("DELETED")
                ),
                Expressions.anyOf(
                        CastExpression.TO_STRING.create(innerBacklogQuery.issue().issueId()).eq(issueLinkTableInbound.source()),
                        innerBacklogQuery.scenarioIssue().itemKey().eq(issueLinkTableInbound.source())
                )
        ) : Expressions.FALSE;

        // A left join, so with the FALSE condition every master row stays and simply gets no link.
        master.leftJoin(issueLinkTableInbound).on(joinCondition);
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Targets and scenario types stay text arrays, as their source columns are aggregated
        // without a cast.
        SimpleExpression<String[]> arrayExpressionFrom = createJoinSafeAggregate(issueLinkTableInbound.target());
        SimpleExpression<String[]> arrayExpressionScenarioType = createJoinSafeAggregate(issueLinkTableInbound.scenarioType());
        // Only the type column is cast after aggregation, giving the Long-array type that the link
        // type projection declares.
        SimpleExpression<Long[]> arrayExpressionType = CastExpression.TO_LONG_ARRAY.create(
                createJoinSafeAggregate(issueLinkTableInbound.type()));

        return Lists.newArrayList(
                arrayExpressionFrom.as(issueLinkProjections.scenarioLinkTo()),
                arrayExpressionType.as(issueLinkProjections.scenarioLinkType()),
                arrayExpressionScenarioType.as(issueLinkProjections.scenarioType()));
    }

    /**
     * Creates an aggregate expression to aggregate duplicate join rows.
     *
     * @param path the expression to aggregate
     * @return the aggregate expression
     */
    private <T> SimpleExpression<T[]> createJoinSafeAggregate(final SimpleExpression<T> path)
    {
        // Every aggregate here passes the same link id, so all three arrays are built the same way
        // over the same joined rows.
        return JpoExpressions.createJoinSafeAggregate(issueLinkTableInbound.id(), path);
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // No grouping columns are added by this module.
        return Lists.newArrayList();
    }
}
