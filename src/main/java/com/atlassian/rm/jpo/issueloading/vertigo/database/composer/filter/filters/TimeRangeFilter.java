/*
 * Restricts issues to a date window in two queries. For assignment rows it keeps intervals that
 * overlap the window. For the full issue query it compares each issue's baseline start and end,
 * which come from the scenario when changed there and otherwise from the issue, with a missing
 * date filled from the opposite one. The private helpers build these CASE and COALESCE
 * expressions, and neither method adds a condition when both dates are absent.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentAwareInnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AssignmentQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.ScenarioIssueLinksEnrichedBacklogQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.CaseBuilder;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;

import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

/**
 * If a from or a to date filter is present, restricts issues to those scheduled or assigned within the given period.
 */
@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.filters.TimeRangeFilter")
public class TimeRangeFilter implements AssignmentQueryFilter, ScenarioIssueLinksEnrichedBacklogQueryFilter
{
    @Override
    public Optional<BooleanExpression> composeAssignmentQueryFilter(final AssignmentAwareInnerBacklogQueryProjections subQuery, final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter filter)
    {
        final Optional<Long> from = filter.getFromDate();
        final Optional<Long> to = filter.getToDate();

        // With neither bound set, no condition is returned and the query stays unrestricted.
        if (!from.isPresent() && !to.isPresent())
        {
            return Optional.absent();
        }

        NumberPath<Long> intervalEnd = subQuery.assignment().intervalEnd();
        NumberPath<Long> intervalStart = subQuery.assignment().intervalStart();

        // A null end is treated as open-ended. With from=100 and to=200, the interval 150..null
        // passes, while 50..90 fails because its end lies before from.
        BooleanExpression fromExpression = from.isPresent()
            ? Expressions.anyOf(
                intervalEnd.isNull(),
                intervalEnd.goe(from.get()))
            : Expressions.TRUE;

        // In the same way, a null start never fails the to bound. A missing bound becomes TRUE, so
        // allOf depends only on the other bound.
        BooleanExpression toExpression = to.isPresent()
            ? Expressions.anyOf(
                intervalStart.isNull(),
                intervalStart.loe(to.get()))
            : Expressions.TRUE;

        return Optional.of(Expressions.allOf(fromExpression, toExpression));
    }

    @Override
    public Optional<BooleanExpression> composeFullIssuesQueryFilter(InnerBacklogQuery subQuery, IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter filter)
    {
        final Optional<Long> from = filter.getFromDate();
        final Optional<Long> to = filter.getToDate();

        if (!from.isPresent() && !to.isPresent())
        {
            return Optional.absent();
        }

        final ScenarioIssueProjections scenario = subQuery.scenarioIssue();
        final IssuePropertiesProjections core = subQuery.issueProperties();
        final AssignmentsProjections assignments = subQuery.assignments();

        final BooleanExpression scenarioStartChanged = scenario.baselineStartChanged().isTrue();
        final BooleanExpression scenarioEndChanged = scenario.baselineEndChanged().isTrue();

        // Start and end are derived with the arguments swapped, so each one falls back to the
        // opposite date. For example, with nothing changed in the scenario, a null core start and
        // a core end of 300, both start and end become 300.
        final NumberExpression<Long> baselineStartWithFallback = getBaselineDateWithFallback(scenarioStartChanged, scenarioEndChanged,
                scenario.baselineStart(), scenario.baselineEnd(), core.baselineStart(), core.baselineEnd());

        final NumberExpression<Long> baselineEndWithFallback = getBaselineDateWithFallback(scenarioEndChanged, scenarioStartChanged,
                scenario.baselineEnd(), scenario.baselineStart(), core.baselineEnd(), core.baselineStart());

        // The from bound is checked against the end and the to bound against the start, which is
        // an overlap test. With from=100 and to=200, a point at 300 fails the to bound.
        final BooleanExpression fromExpression = getFilterPart(baselineEndWithFallback, from, NumberExpression::goe);
        final BooleanExpression toExpression = getFilterPart(baselineStartWithFallback, to, NumberExpression::loe);

        // A row whose assignments projection has a non-null interval start passes whatever its
        // baseline dates are. If both baseline dates are null, the comparisons yield SQL null and
        // the date part is not true.
        return Optional.of(Expressions.anyOf(
                Expressions.allOf(fromExpression, toExpression),
                assignments.intervalStart().isNotNull()));
    }

    private static BooleanExpression getFilterPart(NumberExpression<Long> baselineDateExpression, final Optional<Long> filterValue, BiFunction<NumberExpression<Long>, Long, BooleanExpression> filterComparator)
    {
        // Returning TRUE for an absent bound lets the caller always combine both parts with allOf.
        if (!filterValue.isPresent()) return Expressions.TRUE;
        return filterComparator.apply(baselineDateExpression, filterValue.get());
    }


    private static NumberExpression<Long> getBaselineDateWithFallback(final BooleanExpression scenarioPrimaryChanged, final BooleanExpression scenarioFallbackChanged,
                                                                      final NumberExpression<Long> scenarioPrimary, final NumberExpression<Long> scenarioFallback,
                                                                      final NumberExpression<Long> corePrimary, final NumberExpression<Long> coreFallback)
    {
        // The fallback is the scenario's opposite date when that date was changed in the scenario;
        // otherwise it is the issue's own opposite date.
        final NumberExpression<Long> fallbackExpression = new CaseBuilder()
                .when(scenarioFallbackChanged).then(scenarioFallback)
                .otherwise(coreFallback);
        // Core value, or fall back from elsewhere
        final NumberExpression<Long> corePrimaryExpression = typeSafeLongCoalesce(corePrimary, fallbackExpression);
        final NumberExpression<Long> scenarioPrimaryExpression = typeSafeLongCoalesce(scenarioPrimary, fallbackExpression);

        // A scenario change selects the scenario date. In either branch, a null primary date falls
        // back to the opposite date.
        return new CaseBuilder()
                .when(scenarioPrimaryChanged).then(scenarioPrimaryExpression)
                .otherwise(corePrimaryExpression);
    }

    private static NumberExpression<Long> typeSafeLongCoalesce(NumberExpression<Long> base, final NumberExpression<Long> alternate)
    {
        // The cast restores the Long number type after coalesce, so the result can serve as a CASE
        // branch and in goe/loe comparisons.
        return (NumberExpression<Long>) base.coalesce(alternate).asNumber();
    }
}
