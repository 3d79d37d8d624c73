/*
 * Adds an issue's components to the composed issue query. apply left-joins node association rows
 * typed IssueComponent whose source node is the issue. The projection then aggregates the sink
 * node ids of those rows into a long array under the components alias. Because the only projected
 * value is an aggregate, the module adds nothing to the group-by list. apply must run on the
 * master query before the projection is used, since the aggregate reads columns of the joined
 * table.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QNodeAssociation;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class ComponentCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QNodeAssociation nodeAssociationTable;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final JiraIssueSubQuery jiraIssueSubQuery;

    public ComponentCompositionModule(final QNodeAssociation nodeAssociationTable,
            final AdditionalIssueDataProjections additionalIssueDataProjections,
            final JiraIssueSubQuery jiraIssueSubQuery)
    {
        this.nodeAssociationTable = nodeAssociationTable;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // A left join keeps issues that have no component rows; for those issues the joined sink
        // id is null and the aggregate has nothing to collect.
        master.leftJoin(nodeAssociationTable).on(nodeAssociationTable.associationType.eq("IssueComponent").and(nodeAssociationTable.sourceNodeId.eq(jiraIssueSubQuery.issue().issueId())));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        final SimpleExpression<Long[]> componentAggregationExpression = CastExpression.TO_LONG_ARRAY.create(JpoExpressions.distinctNonNullArrayAggregation(nodeAssociationTable.sinkNodeId));
        return Lists.newArrayList(componentAggregationExpression.as(additionalIssueDataProjections.components()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return Lists.newArrayList();
    }
}
