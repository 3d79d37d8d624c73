/*
 * Wraps PostgreSQL's bool_or aggregate as a Querydsl predicate for grouped queries. It gives false
 * when no row's condition holds, and null when every condition in the group is null.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.BooleanTemplate;

/**
 * bool_or(condition): true when the condition holds for one of a group's rows.
 */
public class BooleanOrAggregation extends BooleanTemplate
{
    private BooleanOrAggregation(final Predicate condition)
    {
        super(TemplateFactory.DEFAULT.create("bool_or({0})"), ImmutableList.of(condition));
    }

    public static BooleanOrAggregation create(final Predicate condition)
    {
        return new BooleanOrAggregation(condition);
    }
}
