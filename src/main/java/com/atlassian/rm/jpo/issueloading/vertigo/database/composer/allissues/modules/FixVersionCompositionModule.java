/*
 * Adds fix-version data to the composed issue query in the same way as components. apply
 * left-joins node association rows typed IssueFixVersion whose source is the issue, and the
 * projections aggregate over those joined rows. Two values come out: a flag telling whether any
 * joined version is in the excluded set, and an array of version ids cast to strings, built with
 * the excluded set passed to the aggregation. Both are aggregates, so no group-by columns are
 * added.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.querydsl.expressions.BooleanOrAggregation;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QNodeAssociation;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.Set;

public class FixVersionCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QNodeAssociation nodeAssociationTable;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    /**
     * Version ids checked by the hasExcludedVersions flag; an empty set turns that flag into a
     * constant.
     */
    private final Set<Long> excludedVersionIds;

    public FixVersionCompositionModule(final QNodeAssociation nodeAssociationTable,
            final AdditionalIssueDataProjections additionalIssueDataProjections,
            final JiraIssueSubQuery jiraIssueSubQuery,
            final Set<Long> excludedVersionIds)
    {
        this.nodeAssociationTable = nodeAssociationTable;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.excludedVersionIds = excludedVersionIds;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        master.leftJoin(nodeAssociationTable).on(
                nodeAssociationTable.associationType.eq("IssueFixVersion")
                        .and(nodeAssociationTable.sourceNodeId.eq(jiraIssueSubQuery.issue().issueId())));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // With no excluded ids the flag is the constant false, so no IN over an empty set is
        // built. Otherwise each joined row's sink id is tested against the set, and the tests are
        // combined by BooleanOrAggregation. For example, with excluded {10, 20} and fix versions
        // 10 and 30, the rows give one true test and one false test.
        final BooleanExpression hasExcludedVersionsExpression = excludedVersionIds.isEmpty()
                ? Expressions.FALSE
                : BooleanOrAggregation.create(nodeAssociationTable.sinkNodeId.in(excludedVersionIds));

        final SimpleExpression<String[]> fixVersionAggregation = CastExpression.TO_STRING_ARRAY.create(
                JpoExpressions.distinctNonNullArrayAggregation(nodeAssociationTable.sinkNodeId, excludedVersionIds));

        return Lists.newArrayList(
                hasExcludedVersionsExpression.as(additionalIssueDataProjections.hasExcludedVersions()),
                fixVersionAggregation.as(additionalIssueDataProjections.fixVersions()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return Lists.newArrayList();
    }
}
