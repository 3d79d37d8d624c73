/*
 * Converts a timestamp to epoch milliseconds inside the query, as a Long.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.google.common.collect.ImmutableList;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.TemplateFactory;
import com.querydsl.core.types.dsl.NumberTemplate;

import java.sql.Timestamp;

/**
 * A timestamp in UTC as milliseconds since 1970.
 */
public class TimeStampWithUTCToMillisExpression extends NumberTemplate<Long>
{
    private TimeStampWithUTCToMillisExpression(final Expression<Timestamp> timestamp)
    {
        // EXTRACT gives seconds with a fraction, so 1.5 seconds times 1000 becomes 1500. The
        // BIGINT cast then rounds away any fraction of a millisecond.
        super(Long.class, TemplateFactory.DEFAULT.create("CAST(EXTRACT(EPOCH FROM {0}) * 1000 AS BIGINT)"), ImmutableList.of(timestamp));
    }

    public static TimeStampWithUTCToMillisExpression create(final Expression<Timestamp> timestamp)
    {
        return new TimeStampWithUTCToMillisExpression(timestamp);
    }
}
