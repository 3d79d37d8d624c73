/*
 * Wraps the text-extraction template of JsonbExtractPathTextExpression, with the same arguments,
 * in a cast to BIGINT. A missing path gives null, and text with a fraction such as "1.5" makes the
 * query fail rather than being rounded.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.NumberTemplate;

/**
 * The text at the path of a jsonb value, as a whole number.
 */
public class JsonbExtractPathLongExpression extends NumberTemplate<Long>
{
    private JsonbExtractPathLongExpression(final Expression<Jsonb> json, final String... path)
    {
        super(Long.class, TemplateFactory.DEFAULT.create("CAST(" + JsonbExtractPathTextExpression.pathTemplate(path.length) + " AS BIGINT)"),
                JsonbExtractPathTextExpression.pathArgs(json, path));
    }

    public static JsonbExtractPathLongExpression create(final Expression<Jsonb> json, final String... path)
    {
        return new JsonbExtractPathLongExpression(json, path);
    }
}
