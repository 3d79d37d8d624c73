package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Base filter for entities having a base & a scenarioified value.
 *
 * Base and scenarioified values may have different types, e.g. base has Long and scenarioification has String
 */
public class BaseAbstractScenariofiableIdFilter<T, TValue, Projections>
{
    private final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier;

    private final Function<Projections, SimpleExpression<TValue>> valueFunc;

    private final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc;

    private final Function<Projections, BooleanExpression> scenarioChangedFunc;

    private final Function<Projections, SimpleExpression<T>> scenarioFunc;

    /**
     * @param filterSupplier the filter
     * @param valueFunc the function that returns the element to search for in base data (e.g. project id)
     * @param valueContainsFunc the function that returns the boolean expression to do the check (e.g. in or a && b)
     * @param scenarioChangedFunc the function that returns the boolean expression to check for base vs scenario value
     * @param scenarioFunc the function that returns the element to search for in scenario data (e.g. scenario project id)
     */
    BaseAbstractScenariofiableIdFilter(final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier,
                                              final Function<Projections, SimpleExpression<TValue>> valueFunc,
                                              final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc,
                                              final Function<Projections, BooleanExpression> scenarioChangedFunc,
                                              final Function<Projections, SimpleExpression<T>> scenarioFunc)
    {
        this.filterSupplier = filterSupplier;
        this.valueFunc = valueFunc;
        this.valueContainsFunc = valueContainsFunc;
        this.scenarioChangedFunc = scenarioChangedFunc;
        this.scenarioFunc = scenarioFunc;
    }

    public Optional<BooleanExpression> compose(Projections projections, IssueQueryDataConfiguration dataConfiguration,
                                                             IssueQueryFilter issueQueryFilter)
    {
        // All projections are resolved before knowing whether the filter is present; they only
        // build expressions and run no query.
        final Optional<List<T>> filterOptional = filterSupplier.apply(issueQueryFilter);
        final SimpleExpression<TValue> value = valueFunc.apply(projections);
        final BooleanExpression scenarioChanged = scenarioChangedFunc.apply(projections);
        final SimpleExpression<T> scenario = scenarioFunc.apply(projections);

        // A null changed flag means the issue has no scenario row, so it must be treated like
        // false or base issues would drop out of the result.
        final BooleanExpression unchanged = scenarioChanged.isNull().or(scenarioChanged.isFalse());
        final BooleanExpression changed = scenarioChanged.isTrue();

        // An absent filter list yields no expression, so this criterion does not restrict the
        // query at all; a present but empty list is a different case handled below.
        return JpoFilterExpressions.withFilter(filterOptional,
                                               filter -> {
                                                   // An empty IN list cannot be rendered as valid SQL
                                                   // and would otherwise match nothing anyway, so
                                                   // constant FALSE keeps "filter by nothing" meaning
                                                   // "no issues".
                                                   if (filter.isEmpty())
                                                   {
                                                       // ALLIN(empty set) must result in no issue
                                                       return Expressions.FALSE;
                                                   }
                                                   // Exactly one branch can hold per row: the base
                                                   // value is checked only when the scenario did not
                                                   // change it, and the scenario value only when it
                                                   // did.
                                                   return Expressions.anyOf(unchanged.and(valueContainsFunc.apply(value, filter)),
                                                                            changed.and(scenario.in(filter)));
                                               });
    }
}
