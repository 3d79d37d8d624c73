/*
 * Wraps the text-extraction template of JsonbExtractPathTextExpression, with the same arguments,
 * in a cast to DOUBLE PRECISION. A missing path gives null, and text that is not a number makes
 * the database fail the query.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.NumberTemplate;

/**
 * The text at the path of a jsonb value, as a number with a fraction.
 */
public class JsonbExtractPathDoubleExpression extends NumberTemplate<Double>
{
    private JsonbExtractPathDoubleExpression(final Expression<Jsonb> json, final String... path)
    {
        super(Double.class, TemplateFactory.DEFAULT.create("CAST(" + JsonbExtractPathTextExpression.pathTemplate(path.length) + " AS DOUBLE PRECISION)"),
                JsonbExtractPathTextExpression.pathArgs(json, path));
    }

    public static JsonbExtractPathDoubleExpression create(final Expression<Jsonb> json, final String... path)
    {
        return new JsonbExtractPathDoubleExpression(json, path);
    }
}
