package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.Expression;

/**
 * A table's query model that names the columns a select of its rows reads.
 */
public interface QSelectable
{
    /**
     * The projection of a full-row select; columns left out aren't read.
     */
    Expression<?>[] getAllColumns();
}
