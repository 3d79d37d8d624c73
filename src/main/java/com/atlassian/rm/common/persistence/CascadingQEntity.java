package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.dsl.NumberExpression;

/**
 * A table whose rows point at rows of other tables.
 */
public interface CascadingQEntity<T> extends QEntity<T>
{
    /**
     * This table's foreign key column pointing at the given table.
     */
    NumberExpression<Long> getFkFor(Class<? extends QEntity> entity);
}
