// Stand-in for the issue tracker's API: a clause handler made of its parts.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;

import java.util.Set;

public class SimpleCustomFieldContextValueGeneratingClauseHandler implements CustomFieldSearcherClauseHandler
{
    private final ClauseValidator validator;
    private final ClauseQueryFactory factory;

    public SimpleCustomFieldContextValueGeneratingClauseHandler(final ClauseValidator validator, final ClauseQueryFactory factory,
            final ClauseContextFactory clauseContextFactory, final ClauseValuesGenerator clauseValuesGenerator,
            final Set<Operator> supportedOperators, final JiraDataType supportedType)
    {
        this.validator = validator;
        this.factory = factory;
    }

    @Override
    public ClauseQueryFactory getFactory()
    {
        return factory;
    }

    @Override
    public ClauseValidator getValidator()
    {
        return validator;
    }
}
