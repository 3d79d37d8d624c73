/*
 * Binds BaseAbstractScenariofiableIdFilter to the all-issues subquery. Subclasses supply their
 * functions typed on AllIssueSubQueryProjections, and the AllIssuesQueryFilter method forwards to
 * the base class's compose unchanged. As an AllIssuesQueryFilter, a bean of a subclass lands in
 * QueryFilterComposer's all-issues list.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.AllIssuesQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class AbstractScenariofiableIdAllIssuesFilter<T, TValue> extends
        BaseAbstractScenariofiableIdFilter<T, TValue, AllIssueSubQueryProjections> implements AllIssuesQueryFilter {

    /**
     * The five functions pass straight to the base class; their types match the first five
     * parameters of AbstractCalculableIdFilter's constructor, with no assignment functions.
     */
    protected AbstractScenariofiableIdAllIssuesFilter(
        final Function<IssueQueryFilter, Optional<List<T>>> filterSupplier,
        final Function<AllIssueSubQueryProjections, SimpleExpression<TValue>> valueFunc,
        final BiFunction<SimpleExpression<TValue>, List<T>, BooleanExpression> valueContainsFunc,
        final Function<AllIssueSubQueryProjections, BooleanExpression> scenarioChangedFunc,
        final Function<AllIssueSubQueryProjections, SimpleExpression<T>> scenarioFunc) {
        super(filterSupplier, valueFunc, valueContainsFunc, scenarioChangedFunc, scenarioFunc);
    }

    @Override
    public Optional<BooleanExpression> composeAllIssuesQueryFilter(final AllIssueSubQueryProjections subQuery,
                                                                   final IssueQueryDataConfiguration dataConfiguration, final IssueQueryFilter issueQueryFilter) {
        // Adds nothing stage-specific: the result, present or absent, is exactly what the base
        // compose returns for these arguments.
        return super.compose(subQuery, dataConfiguration, issueQueryFilter);
    }
}
