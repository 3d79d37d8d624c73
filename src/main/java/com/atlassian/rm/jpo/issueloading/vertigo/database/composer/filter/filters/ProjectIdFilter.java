/*
 * Restricts the all-issues query to issues in the requested projects, judging the Jira project for
 * issues whose project is not changed by a scenario and the scenario project id otherwise.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssue;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import org.springframework.stereotype.Component;

/**
 * Filters for project id.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.ProjectIdFilter")
public class ProjectIdFilter implements AllIssuesQueryFilter
{
    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(final AllIssueSubQueryProjections subQuery,
                                                                   final IssueQueryDataConfiguration dataConfiguration,
                                                                   final IssueQueryFilter issueQueryFilter)
    {
        if (!issueQueryFilter.getProjectIds().isPresent())
        {
            // No project ids means no condition on the query.
            return Optional.absent();
        }

        // The subquery gets its own alias ji for the issue table so its rows stay separate from
        // the outer query's issue.
        final QIssue ji = new QIssue("ji");
        // Selects the ids of all Jira issues in the requested projects, used as an IN subquery on
        // the outer issue id.
        final SQLQuery<Long> jiraIssuesInProject = new SQLQuery<>()
                .select(ji.id)
                .from(ji)
                .where(ji.project.in(issueQueryFilter.getProjectIds().get()));

        // A null or false projectIdChanged uses the Jira project; only true uses the scenario
        // projectId, so an issue moved by a scenario into a listed project matches even when its
        // Jira project is not listed.
        return Optional.of(
                subQuery.issue().issue().issueId().in(jiraIssuesInProject)
                        .and(subQuery.scenarioIssue().projectIdChanged().isNull()
                                .or(subQuery.scenarioIssue().projectIdChanged().isFalse()))
                .or(
                        subQuery.scenarioIssue().projectIdChanged().isNotNull()
                                .and(subQuery.scenarioIssue().projectIdChanged().isTrue())
                                .and(subQuery.scenarioIssue().projectId().in(issueQueryFilter.getProjectIds().get()))));
    }
}
