/*
 * Wraps a PostgreSQL array aggregation as a Querydsl template whose Java type is an array of the
 * value's type, found at run time from the value expression. create(value) gives plain array_agg.
 * The package-level create takes any template, so JpoExpressions can add DISTINCT, FILTER or ORDER
 * BY and keep the same array type.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.SimpleTemplate;

import java.lang.reflect.Array;

/**
 * array_agg(value): the values of a group's rows as one array, nulls included.
 */
public class ArrayAggregationExpression<T> extends SimpleTemplate<T[]>
{
    private ArrayAggregationExpression(final String template, final ImmutableList<?> args, final Class<? extends T> elementType)
    {
        super(arrayType(elementType), TemplateFactory.DEFAULT.create(template), args);
    }

    public static <T> ArrayAggregationExpression<T> create(final Expression<T> value)
    {
        return new ArrayAggregationExpression<>("array_agg({0})", ImmutableList.of(value), value.getType());
    }

    /**
     * An aggregation of the value, as the template gives it with the arguments.
     */
    static <T> ArrayAggregationExpression<T> create(final Expression<T> value, final String template, final Object... args)
    {
        // Here the value serves only for its type. The template's placeholders refer to args in
        // order, so the value must be among args if the template uses it.
        return new ArrayAggregationExpression<>(template, ImmutableList.copyOf(args), value.getType());
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T[]> arrayType(final Class<? extends T> elementType)
    {
        // A zero-length array of the element class yields the array class; for example, Long gives
        // Long[].
        return (Class<T[]>) Array.newInstance(elementType, 0).getClass();
    }
}
