/*
 * Filters issues by status id, supplying the scenario-aware id filter with the requested ids, the
 * base status, the changed flag and the scenario status id.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.AbstractScenariofiableIdAllIssuesFilter;
import com.querydsl.core.types.dsl.SimpleExpression;

import org.springframework.stereotype.Component;

/**
 * Filters for issue status
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.StatusIdFilter")
public class StatusIdFilter extends AbstractScenariofiableIdAllIssuesFilter<String, String>
{
    /**
     * Constructor.
     */
    StatusIdFilter()
    {
        // Both sides are String, so the base status column is matched with in without the cast
        // used for type ids.
        super(IssueQueryFilter::getStatusIds,
                p -> p.issue().issue().status(),
                SimpleExpression::in,
                p -> p.scenarioIssue().statusIdChanged(),
                p -> p.scenarioIssue().statusId());
    }
}
