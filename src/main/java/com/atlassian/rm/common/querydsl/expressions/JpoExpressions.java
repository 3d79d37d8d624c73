package com.atlassian.rm.common.querydsl.expressions;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.Collection;

/**
 * The aggregations and calculations the plug-in's issue queries share.
 */
public final class JpoExpressions
{
    private JpoExpressions()
    {
    }

    /**
     * The distinct values of a group's rows as an array, without nulls; null when no row has a value.
     */
    public static <T> SimpleExpression<T[]> distinctNonNullArrayAggregation(final Expression<T> value)
    {
        // FILTER drops null values before aggregating, so a group whose values are all null gives
        // null rather than an empty array.
        return ArrayAggregationExpression.create(value, "array_agg(DISTINCT {0}) FILTER (WHERE {0} IS NOT NULL)", value);
    }

    /**
     * As distinctNonNullArrayAggregation(value), leaving out the excluded values too.
     */
    public static <T> SimpleExpression<T[]> distinctNonNullArrayAggregation(final SimpleExpression<T> value, final Collection<? extends T> excluded)
    {
        if (excluded.isEmpty())
        {
            return distinctNonNullArrayAggregation(value);
        }
        // Here {1} is a whole predicate. An empty excluded collection takes the first branch, so
        // no NOT IN with an empty list is ever built.
        return ArrayAggregationExpression.create(value, "array_agg(DISTINCT {0}) FILTER (WHERE {1})", value, value.isNotNull().and(value.notIn(excluded)));
    }

    /**
     * The values of a group's rows as an array in the order of their keys, so that the arrays of one group line up
     * element by element; rows without a key (a left join that found nothing) add nothing, and a group without such
     * rows gives null.
     */
    public static <T> SimpleExpression<T[]> createJoinSafeAggregate(final Expression<?> key, final Expression<T> value)
    {
        // Ordering by the key, not by row order, is what lines up arrays built from the same rows.
        // Rows with equal keys keep no fixed order.
        return ArrayAggregationExpression.create(value, "array_agg({1} ORDER BY {0}) FILTER (WHERE {0} IS NOT NULL)", key, value);
    }

    /**
     * As createJoinSafeAggregate, cast to an array type.
     */
    public static <R> CastExpression<R> createJoinSafeAggregateWithCast(final Expression<?> key, final Expression<?> value, final CastExpression.Type<R> type)
    {
        return type.create(createJoinSafeAggregate(key, value));
    }

    /**
     * The id under which the host's rank table holds a scenario's rank of one of its rank items: negative, so it
     * never is a real issue's id, and distinct for each range (scenario) and rank item.
     */
    public static NumberExpression<Long> calculatedScenarioLexoRank(final Expression<Long> rangeId, final Expression<Long> rankItemId)
    {
        // 4294967296 is 2^32. Range 3 with rank item 5 gives -(3 * 4294967296 + 5) = -12884901893.
        // Ids stay distinct only while the rank item id is below 2^32.
        return Expressions.numberTemplate(Long.class, "(-1 * ({0} * 4294967296 + {1}))", rangeId, rankItemId);
    }
}
