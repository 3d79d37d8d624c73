/*
 * Contract for running persistence work in one transaction, with or without a result, and for
 * running an insert that returns its generated key.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.sql.dml.SQLInsertClause;

/**
 * Runs persistence work in one transaction.
 */
public interface DatabaseProvider
{
    <T> T run(PersistenceFunction<T> func) throws Exception;

    void run(VoidPersistenceFunction func) throws Exception;

    <T> T executeWithKey(ConnectionAdapter connection, SQLInsertClause insertClause, Class<T> idClass) throws Exception;
}
