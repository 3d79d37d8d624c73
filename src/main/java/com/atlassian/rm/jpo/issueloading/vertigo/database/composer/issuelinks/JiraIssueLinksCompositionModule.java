/*
 * Left-joins Jira issue link rows onto the master query and projects each issue's link
 * destinations and link types as two Long-array columns. apply() adds the join and
 * getProjectionExpressions() builds aggregates over the joined table, so the projections only make
 * sense in a query that apply() has joined the table into. The aliases come from the supplied
 * IssueLinkProjections, and the configuration is read on each apply() call to decide whether any
 * link row can match.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypes;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssueLink;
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
 * Adds issue links for JIRA links (also called relationships)
 */
class JiraIssueLinksCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QIssueLink issueLinkTableInbound;
    private final QDependencyIssueLinkTypes dependencyIssueLinkTypesTable;
    private final IssueLinkProjections issueLinkProjections;
    private final ScenarioIssueLinksEnrichedBacklogQuery innerQuery;
    private final IssueQueryDataConfiguration issueQueryDataConfiguration;

    JiraIssueLinksCompositionModule(final QIssueLink issueLinkTableInbound,
            final QDependencyIssueLinkTypes dependencyIssueLinkTypesTable,
            final IssueLinkProjections issueLinkProjections,
            final ScenarioIssueLinksEnrichedBacklogQuery innerQuery, final IssueQueryDataConfiguration
            issueQueryDataConfiguration)
    {
        this.issueLinkTableInbound = issueLinkTableInbound;
        this.dependencyIssueLinkTypesTable = dependencyIssueLinkTypesTable;
        this.issueLinkProjections = issueLinkProjections;
        this.innerQuery = innerQuery;
        this.issueQueryDataConfiguration = issueQueryDataConfiguration;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Restricts joined links to the link type ids found in the dependency link types table; it
        // is built again on each call and embedded as an IN subquery.
        SubQueryExpression<Long> relevantIssueLinkTypesQuery = new SQLQuery()
                .select(dependencyIssueLinkTypesTable.issueLinkTypeId())
                .from(dependencyIssueLinkTypesTable);

        // With links excluded the condition is the constant FALSE: the left join keeps every
        // master row but never attaches a link, so no rows are dropped or multiplied. Otherwise a
        // link joins when its source equals the inner query's issue id and its type is in the
        // subquery, e.g. issue 10001 picks up links whose source is 10001.
        BooleanExpression joinCondition = issueQueryDataConfiguration.getIncludeIssueLinks() ?
                innerQuery.issue().issueId().eq(issueLinkTableInbound.source)
                        .and(issueLinkTableInbound.linktype.in(relevantIssueLinkTypesQuery))
                : Expressions.FALSE;

        master.leftJoin(issueLinkTableInbound).on(joinCondition);
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Destinations and link types go through the same aggregate helper with the same link id
        // argument, then are cast to Long arrays.
        SimpleExpression<Long[]> arrayExpressionFrom = CastExpression.TO_LONG_ARRAY.create(
                JpoExpressions.createJoinSafeAggregate(
                        issueLinkTableInbound.id,
                        issueLinkTableInbound.destination));
        SimpleExpression<Long[]> arrayExpressionLinkType = CastExpression.TO_LONG_ARRAY.create(
                JpoExpressions.createJoinSafeAggregate(
                        issueLinkTableInbound.id,
                        issueLinkTableInbound.linktype));
        return Lists.newArrayList(
                arrayExpressionFrom.as(issueLinkProjections.linkTo()),
                arrayExpressionLinkType.as(issueLinkProjections.linkType()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // No grouping columns are added by this module.
        return Lists.newArrayList();
    }
}
