// Stand-in for the issue tracker's API: a clause handler made of its parts.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

/**
 * The stand-in searches with the validator and the query factory; the context, the value suggestions, the operators
 * and the data type serve the host's query editor, which it does not have.
 */
public class SimpleCustomFieldContextValueGeneratingClauseHandler implements CustomFieldSearcherClauseHandler
{
    private final ClauseValidator clauseValidator;
    private final ClauseQueryFactory clauseQueryFactory;

    public SimpleCustomFieldContextValueGeneratingClauseHandler(final ClauseValidator clauseValidator, final ClauseQueryFactory clauseQueryFactory,
            final ClauseContextFactory clauseContextFactory, final ClauseValuesGenerator clauseValuesGenerator, final Set<Operator> supportedOperators,
            final JiraDataType supportedType)
    {
        this.clauseValidator = clauseValidator;
        this.clauseQueryFactory = clauseQueryFactory;
    }

    @Override
    public ClauseQueryFactory getClauseQueryFactory()
    {
        return clauseQueryFactory;
    }

    @Override
    public ClauseValidator getClauseValidator()
    {
        return clauseValidator;
    }
}
