package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.BooleanTemplate;

/**
 * array && other: the two arrays have an element in common; null when either is null.
 */
public class ArrayOverlapExpression extends BooleanTemplate
{
    private ArrayOverlapExpression(final Expression<?> array, final Expression<?> other)
    {
        // An empty array shares no element with any array, so overlapping with it gives false, not
        // null.
        super(TemplateFactory.DEFAULT.create("{0} && {1}"), ImmutableList.of(array, other));
    }

    public static <T> ArrayOverlapExpression create(final Expression<T[]> array, final Expression<T[]> other)
    {
        return new ArrayOverlapExpression(array, other);
    }
}
