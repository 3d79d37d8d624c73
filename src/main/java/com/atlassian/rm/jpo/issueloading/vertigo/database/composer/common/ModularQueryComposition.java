/*
 * Contract for one reusable piece of a QueryDSL SQL query: the piece changes a query in place and
 * reports the columns it adds to the select and group-by lists.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common;

import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public interface ModularQueryComposition<T> {

    void apply(SQLQuery<T> query);

    List<Expression<?>> getProjectionExpressions();

    List<Expression<?>> getGroupByExpressions();
}
