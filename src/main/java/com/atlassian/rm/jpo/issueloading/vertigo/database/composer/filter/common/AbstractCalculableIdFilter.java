/*
 * Base for id filters where a row's effective id is either a stored value or a scenario override,
 * and either may be missing. Subclasses pass functions that read the requested ids from the issue
 * filter. The other functions pick the stored value, scenario flag, scenario value and assignment
 * columns out of each stage's query. Three stages share the same id list. The inner backlog stage
 * tests the stored or scenario value and lets rows lacking one through. The assignment stage tests
 * the assignment value. The enriched backlog stage keeps rows that have assignments or any
 * explicit value.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common;

import com.atlassian.rm.common.querydsl.expressions.ArrayLengthExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentAwareInnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AssignmentQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.InnerBacklogQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.ScenarioIssueLinksEnrichedBacklogQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class AbstractCalculableIdFilter<T, TValue> implements
        InnerBacklogQueryFilter,
        AssignmentQueryFilter,
        ScenarioIssueLinksEnrichedBacklogQueryFilter {

    /**
     * Called by all three stages, so which part of the issue filter a subclass reads applies
     * everywhere.
     */
    private final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier;

    /**
     * TValue may differ from the element type T, so matching a stored value against a list of T is
     * left to valueContainsFunc; the scenario value is compared with plain in.
     */
    private final Function<InnerBacklogQueryProjections, SimpleExpression<TValue>> valueExpressionFunc;
    private final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc;

    /**
     * The scenario flag counts as unchanged when NULL or FALSE; only TRUE selects the scenario
     * value.
     */
    private final Function<InnerBacklogQueryProjections, BooleanExpression> scenarioChangedFunc;
    private final Function<InnerBacklogQueryProjections, SimpleExpression<T>> scenarioExpressionFunc;

    /**
     * Per-row value tested in the assignment stage. assignmentAggregateFunc instead reads an array
     * of such values from the whole inner backlog query and is used only by
     * composeFullIssuesQueryFilter.
     */
    private final Function<AssignmentAwareInnerBacklogQueryProjections, SimpleExpression<T>> assignmentValueFunc;
    private final Function<InnerBacklogQuery, Expression<T[]>> assignmentAggregateFunc;

    protected AbstractCalculableIdFilter(final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier,
                                         final Function<InnerBacklogQueryProjections, SimpleExpression<TValue>> valueExpressionFunc,
                                         final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc,
                                         final Function<InnerBacklogQueryProjections, BooleanExpression> scenarioChangedFunc,
                                         final Function<InnerBacklogQueryProjections, SimpleExpression<T>> scenarioExpressionFunc,
                                         final Function<AssignmentAwareInnerBacklogQueryProjections, SimpleExpression<T>> assignmentValueFunc,
                                         final Function<InnerBacklogQuery, Expression<T[]>> assignmentAggregateFunc) {
        this.filterSupplier = filterSupplier;
        this.valueExpressionFunc = valueExpressionFunc;
        this.valueContainsFunc = valueContainsFunc;
        this.scenarioChangedFunc = scenarioChangedFunc;
        this.scenarioExpressionFunc = scenarioExpressionFunc;
        this.assignmentValueFunc = assignmentValueFunc;
        this.assignmentAggregateFunc = assignmentAggregateFunc;
    }

    @Override
    public Optional<BooleanExpression> composeInnerBacklogQueryFilter(final InnerBacklogQueryProjections subQuery,
                                                                      final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter issueQueryFilter) {

        final BooleanExpression scenarioChanged = scenarioChangedFunc.apply(subQuery);
        final SimpleExpression<TValue> value = valueExpressionFunc.apply(subQuery);
        final SimpleExpression<T> scenario = scenarioExpressionFunc.apply(subQuery);

        // NULL is tested separately because a NULL flag makes isFalse unknown in SQL, which would
        // drop the row from both branches.
        final BooleanExpression unchanged = scenarioChanged.isNull().or(scenarioChanged.isFalse());
        final BooleanExpression changed = scenarioChanged.isTrue();
        // Matches rows with no effective value, which pass whatever the id list holds. Example:
        // flag NULL and value NULL make unchanged and value.isNull both true, so the row stays
        // even for list [5].
        final BooleanExpression calculated = unchanged.and(value.isNull()).or(changed.and(scenario.isNull()));

        final Optional<List<T>> filterOptional = filterSupplier.apply(issueQueryFilter);
        // Any of three cases keeps a row: flag not TRUE with the stored value matched by
        // valueContainsFunc, flag TRUE with scenario in the list, or no effective value. Example:
        // flag TRUE, scenario 7, list [5, 7] matches the second case, and the stored value is not
        // consulted.
        return JpoFilterExpressions.withFilter(filterOptional,
                filter -> Expressions.anyOf(
                        unchanged.and(valueContainsFunc.apply(value, filter)),
                        changed.and(scenario.in(filter)),
                        calculated));
    }

    @Override
    public Optional<BooleanExpression> composeAssignmentQueryFilter(
            final AssignmentAwareInnerBacklogQueryProjections subQuery,
            final IssueQueryDataConfiguration dataConfiguration, IssueQueryFilter issueQueryFilter) {
        // Only the assignment value is tested here; the scenario flag and stored value play no
        // part at this stage.
        final Optional<List<T>> filterOptional = filterSupplier.apply(issueQueryFilter);
        final SimpleExpression<T> assignmentValue = assignmentValueFunc.apply(subQuery);
        return JpoFilterExpressions.withFilter(filterOptional, assignmentValue::in);
    }

    @Override
    public Optional<BooleanExpression> composeFullIssuesQueryFilter(final InnerBacklogQuery subQuery,
                                                                    final IssueQueryDataConfiguration dataConfiguration,
                                                                    IssueQueryFilter issueQueryFilter) {
        // The builder below ignores the list's contents; only whether a filter is present matters
        // here.
        final Optional<List<T>> filterOptional = filterSupplier.apply(issueQueryFilter);

        final BooleanExpression scenarioChanged = scenarioChangedFunc.apply(subQuery);
        final SimpleExpression<TValue> value = valueExpressionFunc.apply(subQuery);
        final SimpleExpression<T> scenario = scenarioExpressionFunc.apply(subQuery);
        final Expression<T[]> assignmentAggregate = assignmentAggregateFunc.apply(subQuery);

        final BooleanExpression unchanged = scenarioChanged.isNull().or(scenarioChanged.isFalse());
        final BooleanExpression changed = scenarioChanged.isTrue();
        // Keeps rows with at least one aggregated assignment or an explicit effective value. A row
        // that matched only through calculated in the inner backlog stage therefore survives here
        // only if its assignment array is non-empty.
        return JpoFilterExpressions.withFilter(filterOptional,
                filter -> Expressions.anyOf(
                        ArrayLengthExpression.create(assignmentAggregate).gt(Expressions.ZERO),
                        unchanged.and(value.isNotNull()),
                        changed.and(scenario.isNotNull())
                )
        );
    }
}
