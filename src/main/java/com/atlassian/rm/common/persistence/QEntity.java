package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.sql.RelationalPath;

/**
 * A table with a numeric ID.
 */
public interface QEntity<T> extends RelationalPath<T>
{
    /**
     * The numeric ID column; ExtractorUtils.groupBy groups rows by it.
     */
    NumberExpression<Long> id();
}
