/*
 * Binds BaseAbstractScenariofiableIdFilter to the inner backlog projections. Subclasses supply
 * functions typed on InnerBacklogQueryProjections, and composeInnerBacklogQueryFilter forwards to
 * the base compose. The class is not declared abstract, but its protected constructor limits
 * creation to subclasses and code in the same package.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.InnerBacklogQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public class AbstractScenariofiableIdInnerBacklogFilter<T, TValue> extends
        BaseAbstractScenariofiableIdFilter<T, TValue, InnerBacklogQueryProjections> implements
        InnerBacklogQueryFilter {

    /**
     * The five functions pass straight to the base class in the same order as the all-issues
     * variant.
     */
    protected AbstractScenariofiableIdInnerBacklogFilter(
        final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier,
        final Function<InnerBacklogQueryProjections, SimpleExpression<TValue>> valueFunc,
        final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc,
        final Function<InnerBacklogQueryProjections, BooleanExpression> scenarioChangedFunc,
        final Function<InnerBacklogQueryProjections, SimpleExpression<T>> scenarioFunc) {
        super(filterSupplier, valueFunc, valueContainsFunc, scenarioChangedFunc, scenarioFunc);
    }

    @Override
    public Optional<BooleanExpression> composeInnerBacklogQueryFilter(final InnerBacklogQueryProjections subQuery,
                                                                      final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter filter) {
        // The parameter named filter is the IssueQueryFilter; it is passed on with the data
        // configuration, unchanged.
        return super.compose(subQuery, dataConfiguration, filter);
    }
}
