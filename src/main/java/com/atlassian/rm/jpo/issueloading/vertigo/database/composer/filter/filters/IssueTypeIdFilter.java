/*
 * Filters issues by type id, supplying the scenario-aware id filter with how to read the requested
 * ids, the base and scenario type values and the changed flag.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.AbstractScenariofiableIdAllIssuesFilter;
import com.querydsl.core.types.dsl.SimpleExpression;

import org.springframework.stereotype.Component;

/**
 * Filters for issue type.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.IssueTypeIdFilter")
public class IssueTypeIdFilter extends AbstractScenariofiableIdAllIssuesFilter<Long, Long>
{
    /**
     * Constructor.
     */
    IssueTypeIdFilter()
    {
        // The base type column is cast to Long so it compares with the Long ids from
        // getIssueTypeIds using a plain SQL in.
        super(IssueQueryFilter::getIssueTypeIds,
                p -> CastExpression.TO_LONG.create(p.issue().issue().type()),
                SimpleExpression::in,
                p -> p.scenarioIssue().typeIdChanged(),
                p -> p.scenarioIssue().typeId());
    }
}
