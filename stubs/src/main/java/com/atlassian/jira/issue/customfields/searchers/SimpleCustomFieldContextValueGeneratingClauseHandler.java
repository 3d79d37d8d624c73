// Stand-in for the issue tracker's API: a clause handler made of its parts.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.ValueGeneratingClauseHandler;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

/**
 * The stand-in searches with the validator and the query factory, and suggests values with the values generator; the
 * context, the operators and the data type serve parts of the host's query editor that it does not have.
 */
public class SimpleCustomFieldContextValueGeneratingClauseHandler implements CustomFieldSearcherClauseHandler, ValueGeneratingClauseHandler
{
    private final ClauseValidator clauseValidator;
    private final ClauseQueryFactory clauseQueryFactory;
    private final ClauseValuesGenerator clauseValuesGenerator;

    public SimpleCustomFieldContextValueGeneratingClauseHandler(final ClauseValidator clauseValidator, final ClauseQueryFactory clauseQueryFactory,
            final ClauseContextFactory clauseContextFactory, final ClauseValuesGenerator clauseValuesGenerator, final Set<Operator> supportedOperators,
            final JiraDataType supportedType)
    {
        this.clauseValidator = clauseValidator;
        this.clauseQueryFactory = clauseQueryFactory;
        // The context factory, operators and data type are dropped here; the host's handler keeps
        // and returns them.
        this.clauseValuesGenerator = clauseValuesGenerator;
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

    @Override
    public ClauseValuesGenerator getClauseValuesGenerator()
    {
        return clauseValuesGenerator;
    }
}
