/*
 * Wraps PostgreSQL's string_to_array as a Querydsl template typed String[]. The text can be any
 * string expression, such as a column, while the separator is a Java string turned into a constant
 * argument.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleTemplate;

/**
 * string_to_array(text, separator): "a,b" split at "," is {a,b}; null text gives null.
 */
public class StringToArrayExpression extends SimpleTemplate<String[]>
{
    private StringToArrayExpression(final Expression<String> text, final String separator)
    {
        super(String[].class, TemplateFactory.DEFAULT.create("string_to_array({0}, {1})"), ImmutableList.of(text, Expressions.constant(separator)));
    }

    public static StringToArrayExpression create(final Expression<String> text, final String separator)
    {
        return new StringToArrayExpression(text, separator);
    }
}
