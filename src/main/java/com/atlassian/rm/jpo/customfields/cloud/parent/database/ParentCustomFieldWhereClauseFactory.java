/*
 * Turns a parent search into a Jira where clause on issue ids. It owns three subquery factories,
 * for task-subtask links, epic links and entity-property parents, and runs each against the same
 * configuration. It unions their results under the shared alias and wraps the union as an issue-id
 * IN or NOT IN clause, according to the operator. An absent configuration short-circuits to a
 * clause that matches no issues.
 */
package com.atlassian.rm.jpo.customfields.cloud.parent.database;

import com.atlassian.jira.jql.dbquery.WhereClause;
import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.customfields.parent.searcher.ParentSearchConfiguration;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.google.common.base.Optional;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.SQLQuery;

import java.util.function.Function;

class ParentCustomFieldWhereClauseFactory
{
    /**
     * The column alias that every subquery selects; the unions and outer selects here and in the
     * factories refer to it by name, so every branch must use it.
     */
    static final NumberPath<Long> ALIAS = Expressions.numberPath(Long.class, "search_issue_id");

    /**
     * Wraps a constant-false subquery in an IN clause, so it matches no issues.
     */
    private static final WhereClause NO_RESULTS = WhereClause.whereIssueIdIn(new SQLQuery<Long>()
                .select(QIssue.ISSUE.id)
                .from(QIssue.ISSUE)
                .where(Expressions.FALSE));

    private final TaskSubTaskQueryFactory taskSubTaskQueryFactory;
    private final EpicLinkQueryFactory epicLinkQueryFactory;
    private final JpoParentQueryFactory jpoParentQueryFactory;


    ParentCustomFieldWhereClauseFactory(final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        taskSubTaskQueryFactory = new TaskSubTaskQueryFactory(environmentIssueLinkService);
        epicLinkQueryFactory = new EpicLinkQueryFactory(environmentIssueLinkService);
        jpoParentQueryFactory = new JpoParentQueryFactory(environmentIssueLinkService);
    }

    WhereClause createWhereClause(final Operator operator,
            final Optional<ParentSearchConfiguration> parentSearchConfiguration)
    {
        // EQUALS and IN share the inclusion form, and NOT_EQUALS and NOT_IN share the exclusion
        // form; any other operator throws.
        switch(operator)
        {
            case EQUALS:
                return clause(parentSearchConfiguration, WhereClause::whereIssueIdIn);
            case NOT_EQUALS:
                return clause(parentSearchConfiguration, WhereClause::whereIssueIdNotIn);
            case IN:
                return clause(parentSearchConfiguration, WhereClause::whereIssueIdIn);
            case NOT_IN:
                return clause(parentSearchConfiguration, WhereClause::whereIssueIdNotIn);
            default:
                throw new UnsupportedOperationException("Unsupported operator: '" + operator + "'");
        }
    }

    private WhereClause clause(final Optional<ParentSearchConfiguration> parentSearchConfiguration,
            final Function<SQLQuery<Long>, WhereClause> factory)
    {
        if (!parentSearchConfiguration.isPresent())
        {
            return NO_RESULTS;
        }
        else
        {
            try
            {
                // All three subqueries are always generated, and each returns a query even when
                // its bucket is empty, so the union always has three branches.
                SQLQuery<Long> parentTaskQuery = taskSubTaskQueryFactory.generate(parentSearchConfiguration.get());
                SQLQuery<Long> epicLinkQuery = epicLinkQueryFactory.generate(parentSearchConfiguration.get());
                SQLQuery<Long> parentLinkQuery = jpoParentQueryFactory.generate(parentSearchConfiguration.get());

                SQLQuery<Long> query = new SQLQuery<Long>().select(ALIAS);
                // SQL UNION removes duplicates across branches. Example: task branch {5}, epic
                // branch {6} and parent-link branch {5, 7} give {5, 6, 7}; NOT_EQUALS then matches
                // every issue outside that set.
                query = query.from(query.union(parentTaskQuery, epicLinkQuery, parentLinkQuery));
                return factory.apply(query);
            }
            catch (EnvironmentServiceException e)
            {
                throw new UnsupportedOperationException("Unsupported query", e);
            }
        }
    }
}
