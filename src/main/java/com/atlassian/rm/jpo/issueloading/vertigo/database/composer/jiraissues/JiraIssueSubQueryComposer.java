/*
 * Builds the issue subquery. Issues matched by the given issue sources are folded into one row per
 * issue, with the ids of the matching sources aggregated into an array column. When a plan id is
 * given and the configuration does not ask for excluded issues, issues returned by the plan
 * exclusion subquery are filtered out. The result is aliased as "issue" and returned together with
 * projections for reading its columns.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues;

import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.common.querydsl.expressions.ArrayAggregationExpression;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources.IssueSourceSubQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.planexclusion.PlanExclusionSubQueryComposer;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQueryComposer")
public class JiraIssueSubQueryComposer
{

    private final IssueSourceSubQueryComposer issueSourceSubQueryComposer;

    private final PlanExclusionSubQueryComposer planExclusionSubQueryComposer;

    @Autowired
    JiraIssueSubQueryComposer(final IssueSourceSubQueryComposer issueSourceSubQueryComposer,
                              final PlanExclusionSubQueryComposer planExclusionSubQueryComposer)
    {
        this.issueSourceSubQueryComposer = issueSourceSubQueryComposer;
        this.planExclusionSubQueryComposer = planExclusionSubQueryComposer;
    }

    public JiraIssueSubQuery compose(final Optional<Long> planId, final Optional<Long> scenarioId,
                                     final Iterable<IssueSource> issueSources,
                                     final IssueQueryDataConfiguration issueQueryDataConfiguration)
        throws IssueSourceTranslationException
    {
        // Pairs issues with the source that matched them. An issue matched by several sources can
        // appear on several rows, which the grouping below folds together.
        final IssueSourceSubQuery issuesBySources = issueSourceSubQueryComposer.compose(issueSources, scenarioId, issueQueryDataConfiguration);

        // Aggregates the source ids of a group into one Long[] column named issuesources, the name
        // JiraIssueSubQuery.issueSources() resolves under the issue alias.
        final SimpleExpression<Long[]> issueSourceAggregation = ArrayAggregationExpression
                .<Long>create(issuesBySources.issueSource())
                .as(JiraIssueSubQuery.ISSUE_SOURCES);

        // Groups by every plain selected column, because SQL requires each non-aggregate select
        // column to appear in GROUP BY; a column added to the select below must be added here too.
        // Example: an issue matched by sources 3 and 7 becomes one row whose issuesources holds 3
        // and 7.
        SQLQuery<Tuple> subQuery = new SQLQuery<Tuple>()
                .distinct()
                .from(issuesBySources)
                .groupBy(
                        issuesBySources.issue().issueId(),
                        issuesBySources.issue().issueKeyNumPart(),
                        issuesBySources.issue().assignee(),
                        issuesBySources.issue().description(),
                        issuesBySources.issue().projectId(),
                        issuesBySources.issue().resolutionDate(),
                        issuesBySources.issue().status(),
                        issuesBySources.issue().summary(),
                        issuesBySources.issue().timeEstimate(),
                        issuesBySources.issue().originalTimeEstimate(),
                        issuesBySources.issue().timeSpent(),
                        issuesBySources.issue().type(),
                        issuesBySources.issue().dueDate()
                );

        // Exclusion applies only when there is a plan and excluded issues are not requested; with
        // no plan id, no filter is added.
        if (planId.isPresent() && !issueQueryDataConfiguration.getIncludeExcluded())
        {
            final SQLQuery<Long> planExclusionSubQuery = planExclusionSubQueryComposer.compose(planId.get());
            // The WHERE clause drops rows before grouping, so an excluded issue yields no row at
            // all rather than an empty source array.
            subQuery = subQuery.where(issuesBySources.issue().issueId().notIn(planExclusionSubQuery));
        }

        // Selects the aggregated array first, then the same columns used for grouping. Their names
        // are those of the inner projections, which JiraIssueSubQuery re-roots under the alias.
        final SQLQuery<Tuple> jiraIssueSubQuery = subQuery.select(
                issueSourceAggregation,
                issuesBySources.issue().issueId(),
                issuesBySources.issue().issueKeyNumPart(),
                issuesBySources.issue().assignee(),
                issuesBySources.issue().description(),
                issuesBySources.issue().projectId(),
                issuesBySources.issue().resolutionDate(),
                issuesBySources.issue().status(),
                issuesBySources.issue().summary(),
                issuesBySources.issue().timeEstimate(),
                issuesBySources.issue().originalTimeEstimate(),
                issuesBySources.issue().timeSpent(),
                issuesBySources.issue().type(),
                issuesBySources.issue().dueDate()
        );
        // Aliases the subquery with the same path builder JiraIssueSubQuery uses, so
        // issue.<column> paths refer to this subquery. It is handed the inner projections, not
        // re-rooted ones, and wraps them itself.
        return new JiraIssueSubQuery(jiraIssueSubQuery.as(JiraIssueSubQuery.ISSUE), issuesBySources.issue());
    }
}
