/*
 * Builds jsonb_extract_path_text calls for a path of any length. pathTemplate and pathArgs are
 * shared with the Double and Long variants, which wrap the same template in a cast. Both must be
 * built from the same path, so that placeholder {i} meets the i-th path element.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringTemplate;

/**
 * jsonb_extract_path_text(json, path...): the text at the path of a jsonb value, null where there is none.
 */
public class JsonbExtractPathTextExpression extends StringTemplate
{
    private JsonbExtractPathTextExpression(final String template, final ImmutableList<?> args)
    {
        super(TemplateFactory.DEFAULT.create(template), args);
    }

    public static JsonbExtractPathTextExpression create(final Expression<Jsonb> json, final String... path)
    {
        return new JsonbExtractPathTextExpression(pathTemplate(path.length), pathArgs(json, path));
    }

    /**
     * "jsonb_extract_path_text({0}, {1}, ...)" for a path of the given length.
     */
    static String pathTemplate(final int pathLength)
    {
        final StringBuilder template = new StringBuilder("jsonb_extract_path_text({0}");
        // The loop starts at 1 because {0} is the jsonb value. A two-element path gives
        // "jsonb_extract_path_text({0}, {1}, {2})".
        for (int i = 1; i <= pathLength; i++)
        {
            template.append(", {").append(i).append('}');
        }
        return template.append(')').toString();
    }

    static ImmutableList<?> pathArgs(final Expression<Jsonb> json, final String... path)
    {
        final ImmutableList.Builder<Expression<?>> args = ImmutableList.<Expression<?>>builder().add(json);
        for (final String element : path)
        {
            // Each path element becomes a constant argument, in path order, after the jsonb value
            // at index 0.
            args.add(Expressions.constant(element));
        }
        return args.build();
    }
}
