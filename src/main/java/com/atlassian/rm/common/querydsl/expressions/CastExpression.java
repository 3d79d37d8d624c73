/*
 * Builds CAST expressions from a Type, which pairs a Java class with a SQL type name. Type's
 * constructor is private, so the constants here are the only Types, and Type.create is the only
 * way to get a CastExpression. The SQL type name is pasted into the template text rather than
 * passed as an argument.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.SimpleTemplate;

/**
 * CAST(value AS type) on PostgreSQL; the constants name the types the plug-in's queries cast to.
 */
public class CastExpression<T> extends SimpleTemplate<T>
{
    public static final Type<Long> TO_LONG = new Type<>(Long.class, "BIGINT");
    public static final Type<Integer> TO_INT = new Type<>(Integer.class, "INTEGER");
    public static final Type<String> TO_STRING = new Type<>(String.class, "VARCHAR");
    /**
     * Jsonb has no instances. It only gives the cast a Java type that the JSON path expressions
     * accept.
     */
    public static final Type<Jsonb> TO_JSONB = new Type<>(Jsonb.class, "JSONB");
    public static final Type<Long[]> TO_LONG_ARRAY = new Type<>(Long[].class, "BIGINT[]");
    public static final Type<String[]> TO_STRING_ARRAY = new Type<>(String[].class, "VARCHAR[]");

    private CastExpression(final Class<? extends T> type, final String sqlType, final Expression<?> value)
    {
        // For example, TO_LONG.create(x) gives the template "CAST({0} AS BIGINT)" with x as {0}.
        super(type, TemplateFactory.DEFAULT.create("CAST({0} AS " + sqlType + ")"), ImmutableList.of(value));
    }

    /**
     * A type to cast to.
     */
    public static final class Type<T>
    {
        private final Class<T> javaType;
        private final String sqlType;

        private Type(final Class<T> javaType, final String sqlType)
        {
            this.javaType = javaType;
            this.sqlType = sqlType;
        }

        public CastExpression<T> create(final Expression<?> value)
        {
            return new CastExpression<>(javaType, sqlType, value);
        }
    }
}
