package com.atlassian.rm.common.bridges.jira.persistence;

import com.querydsl.sql.dml.SQLInsertClause;

/**
 * Runs persistence work in one transaction on the host's database.
 */
public interface JiraDatabaseProvider
{
    <T> T execute(JiraPersistenceFunction<T> function) throws Exception;

    <T> T executeWithKey(JiraDatabaseConnection connection, SQLInsertClause insertClause, Class<T> idClass) throws Exception;
}
