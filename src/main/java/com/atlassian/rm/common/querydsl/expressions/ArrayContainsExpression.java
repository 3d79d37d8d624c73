/*
 * Builds a Querydsl Boolean template for PostgreSQL array containment. The generic create ties the
 * element's type to the array's element type at compile time, which the private constructor alone
 * does not check.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.BooleanTemplate;

/**
 * array @> ARRAY[element]: the array holds the element; null when the array is null.
 */
public class ArrayContainsExpression extends BooleanTemplate
{
    private ArrayContainsExpression(final Expression<?> array, final Expression<?> element)
    {
        super(TemplateFactory.DEFAULT.create("{0} @> ARRAY[{1}]"), ImmutableList.of(array, element));
    }

    public static <T> ArrayContainsExpression create(final Expression<T[]> array, final Expression<T> element)
    {
        return new ArrayContainsExpression(array, element);
    }
}
