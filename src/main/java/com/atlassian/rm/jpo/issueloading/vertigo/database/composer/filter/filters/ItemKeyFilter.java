/*
 * Restricts the all-issues query to issues named in the requested item keys, matching either the
 * base issue id as text or the scenario item key.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.JpoFilterExpressions;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

import org.springframework.stereotype.Component;

/**
 * Filters for item key.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.ItemKeyFilter")
public class ItemKeyFilter implements AllIssuesQueryFilter
{
    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(final AllIssueSubQueryProjections subQuery,
                                                                   final IssueQueryDataConfiguration dataConfiguration,
                                                                   final IssueQueryFilter issueQueryFilter)
    {
        return JpoFilterExpressions.withFilter(issueQueryFilter::getItemKeys,
                keys ->
                {
                    // An empty but present list means no keys were asked for, so the result is the
                    // constant FALSE rather than an unrestricted query; an absent list adds no
                    // condition at all.
                    if (keys.isEmpty())
                    {
                        // ALLIN(empty set) must result in no issue
                        return Expressions.FALSE;
                    }
                    // The issue id is cast to a string so it compares with the string keys: keys
                    // ["10001"] match the issue with id 10001 or any scenario issue whose itemKey
                    // is "10001". No changed flag is checked here.
                    return Expressions.anyOf(
                            CastExpression.TO_STRING.create(subQuery.issue().issue().issueId()).in(keys),
                            subQuery.scenarioIssue().itemKey().in(keys)
                    );
                });
    }
}
