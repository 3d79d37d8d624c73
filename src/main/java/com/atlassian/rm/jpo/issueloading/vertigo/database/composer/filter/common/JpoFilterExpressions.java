package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.common;

import com.atlassian.rm.common.querydsl.expressions.ArrayOverlapExpression;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * All functions for creating vertigo query filter expressions.
 */
public abstract class JpoFilterExpressions
{
    /**
     * Builds a filter that ensures that the results contains at least one matching value from the given filter
     *
     * @param filterSupplier the filter
     * @param arrayGenerator the array generator
     * @param arrayExpression the array expression to match against.
     * @return optional expression
     */
    public static <T> Optional<BooleanExpression> arrayContainedFilter(Supplier<Optional<List<T>>> filterSupplier,
            IntFunction<T[]> arrayGenerator,
            Expression<T[]> arrayExpression)
    {
        return JpoFilterExpressions.withFilter(filterSupplier,
                filter ->
                {
                    // The array generator is needed because the generic T cannot create a typed
                    // array itself; for example Long[]::new yields a Long[] of the filter's size.
                    final T[] filterData = filter.stream().toArray(arrayGenerator);
                    // Matches rows whose array column shares at least one element with the filter
                    // values.
                    return ArrayOverlapExpression.create(arrayExpression,
                            Expressions.constant(filterData));
                });
    }

    /**
     * Supports the caller in creating correct filter conditions. If an optional is empty, no expression is created.
     *
     * @param filterSupplier supplies the filter itself
     * @param func the function creating the actual expression
     * @return optional
     */
    public static <T> Optional<BooleanExpression> withFilter(Supplier<Optional<T>> filterSupplier,
                                                             Function<T, BooleanExpression> func)
    {
        Optional<T> optional = filterSupplier.get();
        return withFilter(optional, func);
    }

    /**
     * @see JpoFilterExpressions#withFilter(Supplier, Function)
     */
    static <T> Optional<BooleanExpression> withFilter(Optional<T> optional, Function<T, BooleanExpression> func)
    {
        // Absent means "no filter requested", which differs from an empty filter; callers decide
        // what an empty list means.
        if (!optional.isPresent())
        {
            return Optional.absent();
        }
        else
        {
            return Optional.of(func.apply(optional.get()));
        }
    }

    /**
     * This version of with filter uses a condition to avoid the necessity of wrapping the condition in an Optional.
     *
     * @param condition to check
     * @param func the function creating the actual expression
     * @return optional
     */
    public static Optional<BooleanExpression> withFilter(boolean condition, Supplier<BooleanExpression> func)
    {
        // The supplier is called only when the condition holds, so building the expression is
        // skipped otherwise.
        return condition ? Optional.of(func.get()) :  Optional.absent();
    }
}
