/*
 * Adds an issue's labels to the composed issue query. apply left-joins label rows that belong to
 * the issue and have a null fieldid, and the projection aggregates their label text into an array
 * under the labels alias. The projection is an aggregate, so no group-by columns are added.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QLabel;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class IssueLabelCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QLabel qLabel;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;

    public IssueLabelCompositionModule(final QLabel qLabel, final JiraIssueSubQuery jiraIssueSubQuery,
            final AdditionalIssueDataProjections additionalIssueDataProjections)
    {
        this.qLabel = qLabel;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Label rows with a non-null fieldid never join. An issue with no matching rows still
        // appears because the join is a left join.
        master.leftJoin(qLabel).on(Expressions.allOf(
                qLabel.fieldid.isNull(),
                qLabel.issue.eq(jiraIssueSubQuery.issue().issueId())));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.newArrayList(
                JpoExpressions.distinctNonNullArrayAggregation(qLabel.label).as(additionalIssueDataProjections.labels()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return Lists.newArrayList();
    }
}
