package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.DateTimeTemplate;
import com.querydsl.core.types.dsl.Expressions;

import java.sql.Timestamp;

/**
 * A point in time given in milliseconds since 1970, as a timestamp in UTC (the host keeps its timestamps so).
 */
public class TimestampExpression extends DateTimeTemplate<Timestamp>
{
    private TimestampExpression(final long milliseconds)
    {
        // Dividing by 1000.0 keeps the milliseconds: 1500 gives 1.5 seconds. AT TIME ZONE 'UTC'
        // turns the result into a plain timestamp in UTC.
        super(Timestamp.class, TemplateFactory.DEFAULT.create("(to_timestamp({0} / 1000.0) AT TIME ZONE 'UTC')"),
                ImmutableList.of(Expressions.constant(milliseconds)));
    }

    public static TimestampExpression createFromMilliseconds(final long milliseconds)
    {
        return new TimestampExpression(milliseconds);
    }
}
