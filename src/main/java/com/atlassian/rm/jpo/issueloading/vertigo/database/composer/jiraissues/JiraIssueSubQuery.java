/*
 * Wraps a finished issue subquery as a Querydsl expression and exposes its columns under the
 * "issue" alias. Visitor traversal, and so serialization, is handed to the wrapped expression. The
 * columns are the aggregated source id array plus each issue column, re-rooted under that alias by
 * TransformedJiraIssueProjections.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Visitor;
import com.querydsl.core.types.dsl.DslExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

import javax.annotation.Nullable;

public class JiraIssueSubQuery extends DslExpression<Tuple>
{

    static final PathBuilder<Tuple> ISSUE = new PathBuilder<Tuple>(Tuple.class, "issue");

    /**
     * Column name of the aggregated source id array. The composer uses this same path as the
     * select alias, so the two names always agree.
     */
    static final SimplePath<Long[]> ISSUE_SOURCES = Expressions.<Long[]>path(Long[].class, "issuesources");

    private final Expression<Tuple> jiraIssueSubQuery;

    private final JiraIssueProjections issues;

    JiraIssueSubQuery(final Expression<Tuple> jiraIssueSubQuery, final JiraIssueProjections issueProjections)
    {
        super(jiraIssueSubQuery);
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        // The given projections name the inner columns. Wrapping them under ISSUE makes each path
        // read as issue.<column> for queries that select from this subquery.
        this.issues = new TransformedJiraIssueProjections(ISSUE, issueProjections);
    }

    @Nullable
    @Override
    public <R, C> R accept(final Visitor<R, C> v, @Nullable final C context)
    {
        return jiraIssueSubQuery.accept(v, context);
    }

    public SimplePath<Long[]> issueSources()
    {
        return ISSUE.get(ISSUE_SOURCES);
    }

    public JiraIssueProjections issue()
    {
        return issues;
    }
}
