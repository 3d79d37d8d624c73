package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.TimestampExpression;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.InnerBacklogQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Filter for completed issues.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.CompletedIssueFilter")
class CompletedIssueFilter implements InnerBacklogQueryFilter
{
    private final EnvironmentIssueStatusService environmentIssueStatusService;

    /**
     * Constructor
     */
    @Autowired
    CompletedIssueFilter(final EnvironmentIssueStatusService environmentIssueStatusService)
    {
        this.environmentIssueStatusService = environmentIssueStatusService;
    }

    @Override
    public Optional<BooleanExpression> composeInnerBacklogQueryFilter(final InnerBacklogQueryProjections queryProjections,
                                                                      final IssueQueryDataConfiguration dataConfiguration,
                                                                      final IssueQueryFilter issueQueryFilter)
    {
        final boolean includeCompleted = dataConfiguration.getIncludeCompleted();
        final Optional<Long> includeCompletedDaysBack = dataConfiguration.getIncludeCompletedSince();
        final Optional<?> includeCompletedOnActiveSprints = dataConfiguration.getIncludeCompletedActiveSprints();

        // Everything is included with no date or sprint limit, so no restriction is needed.
        if (includeCompleted && !includeCompletedDaysBack.isPresent() && !includeCompletedOnActiveSprints.isPresent())
        {
            return Optional.absent();
        }

        // Note: if the status column is null, the issue ISN'T completed
        final Collection<Long> issueStatuses = environmentIssueStatusService.getCompletedStatuses();

        // If the issue's status was changed in a scenario
        final BooleanExpression statusChanged = queryProjections.scenarioIssue().statusIdChanged().isTrue();

        // If issue was not scenarioified in any way, or issue does not exist in any scenario
        final BooleanExpression statusUnchangedOrNull = queryProjections.scenarioIssue().statusIdChanged().isNull()
                .or(queryProjections.scenarioIssue().statusIdChanged().isFalse());

        // An issue counts as open when its effective status is not completed: the base status when
        // the scenario left it alone, the scenario status when it changed it.
        final BooleanExpression openIssues = Expressions.anyOf(
                // Issues without status data, or issues with statuses not in the "completed" set
                statusUnchangedOrNull.and(
                        Expressions.anyOf(
                                queryProjections.issue().status().isNull(),
                                CastExpression.TO_LONG.create(queryProjections.issue().status()).notIn(issueStatuses))),
                // Same as the above, but for scenarioified issues
                statusChanged.and(
                        CastExpression.TO_LONG.create(queryProjections.scenarioIssue().statusId()).notIn(issueStatuses)));

        // Without includeCompleted only open issues pass, and the days-back and active-sprint
        // options are ignored.
        if (!includeCompleted)
        {
            return Optional.of(openIssues);
        }
        else
        {
            BooleanExpression filter = openIssues;

            // Include completed issues resolved on or after the given date
            if (includeCompletedDaysBack.isPresent())
            {
                // The value is used as epoch milliseconds and compared against the resolution date
                // with on-or-after semantics.
                filter = filter.or(queryProjections.issue().resolutionDate().goe(TimestampExpression.createFromMilliseconds(includeCompletedDaysBack.get())));
            }

            // Include completed issues that are on currently-active sprints
            if (includeCompletedOnActiveSprints.isPresent())
            {
                // These are OR'd in, so each option widens the open set rather than narrowing it.
                filter = filter.or(queryProjections.additionalIssueData().sprintStarted().isTrue());
            }

            return Optional.of(filter);
        }
    }
}
