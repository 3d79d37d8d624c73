/*
 * Wraps the aliased union of per-source issue selects as a Querydsl expression, so it can stand in
 * a from clause while offering typed paths to its columns under the alias "issues_by_source".
 * Visitors are passed on to the wrapped expression, and issue columns are reached through
 * projections rebased onto that alias.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.TransformedJiraIssueProjections;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Visitor;
import com.querydsl.core.types.dsl.DslExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;

import javax.annotation.Nullable;

/**
 * Issues of all issue sources, aliased as "issues_by_source", exposing the issue projections and the id of the
 * issue source each issue was loaded for.
 */
public class IssueSourceSubQuery extends DslExpression<Tuple>
{

    static final PathBuilder<Tuple> ISSUES_BY_SOURCE = new PathBuilder<>(Tuple.class, "issues_by_source");

    /**
     * Column alias that every per-source select gives to its issue source id, including the
     * constant 0 of the empty query.
     */
    static final NumberPath<Long> ISSUE_SOURCE = Expressions.numberPath(Long.class, "issuesource");

    private final Expression<Tuple> issueSourceSubQuery;

    private final JiraIssueProjections issues;


    IssueSourceSubQuery(final Expression<Tuple> issueSourceSubQuery, final JiraIssueProjections issueTable)
    {
        super(issueSourceSubQuery);
        this.issueSourceSubQuery = issueSourceSubQuery;
        // Rebases the raw issue column aliases onto issues_by_source, so callers refer to the
        // derived table's columns rather than the issue table's.
        this.issues = new TransformedJiraIssueProjections(ISSUES_BY_SOURCE, issueTable);
    }

    @Nullable
    @Override
    public <R, C> R accept(final Visitor<R, C> v, @Nullable final C context)
    {
        // Passes the visitor on, so serializers render the wrapped aliased subquery itself rather
        // than this wrapper.
        return issueSourceSubQuery.accept(v, context);
    }

    public NumberPath<Long> issueSource()
    {
        // Resolves to issues_by_source.issuesource, the source id column of the derived table.
        return ISSUES_BY_SOURCE.get(ISSUE_SOURCE);
    }

    public JiraIssueProjections issue()
    {
        return issues;
    }
}
