/*
 * Wraps PostgreSQL's unnest so that a query can expand an array into rows typed by the array's
 * element class.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.SimpleTemplate;

/**
 * unnest(array): one row for each element of the array.
 */
public class UnnestExpression<T> extends SimpleTemplate<T>
{
    @SuppressWarnings("unchecked")
    private UnnestExpression(final Expression<T[]> array)
    {
        // The element class comes from the array expression's Java type; for example, an
        // expression typed String[] gives String rows.
        super((Class<T>) array.getType().getComponentType(), TemplateFactory.DEFAULT.create("unnest({0})"), ImmutableList.of(array));
    }

    public static <T> UnnestExpression<T> create(final Expression<T[]> array)
    {
        return new UnnestExpression<>(array);
    }
}
