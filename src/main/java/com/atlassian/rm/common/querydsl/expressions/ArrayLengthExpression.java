package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.NumberTemplate;

/**
 * cardinality(array): the number of elements of the array; null when the array is null.
 */
public class ArrayLengthExpression extends NumberTemplate<Integer>
{
    private ArrayLengthExpression(final Expression<?> array)
    {
        // cardinality counts the elements over all dimensions and gives 0 for an empty array,
        // where array_length would give null.
        super(Integer.class, TemplateFactory.DEFAULT.create("cardinality({0})"), ImmutableList.of(array));
    }

    public static ArrayLengthExpression create(final Expression<?> array)
    {
        return new ArrayLengthExpression(array);
    }
}
