/*
 * Filters issues by team id, supplying the calculable id filter with the requested ids and the
 * team values it can read.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common.AbstractCalculableIdFilter;
import com.querydsl.core.types.dsl.SimpleExpression;

import org.springframework.stereotype.Component;

/**
 * Filters for team.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.TeamIdFilter")
public class TeamIdFilter extends AbstractCalculableIdFilter<String, String>
{
    /**
     * Constructor.
     */
    TeamIdFilter()
    {
        // Besides the stored teamId, the scenario changed flag and the scenario teamKey, it passes
        // the team from both the assignment() and assignments() projections; all values are String
        // and are matched with in.
        super(IssueQueryFilter::getTeamIds,
                projections -> projections.issueProperties().teamId(),
                SimpleExpression::in,
                projections -> projections.scenarioIssue().teamIdChanged(),
                projections -> projections.scenarioIssue().teamKey(),
                projections -> projections.assignment().team(),
                projections -> projections.assignments().team());
    }
}
