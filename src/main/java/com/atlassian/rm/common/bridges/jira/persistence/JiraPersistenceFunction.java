package com.atlassian.rm.common.bridges.jira.persistence;

/**
 * Persistence work done on one connection.
 */
public interface JiraPersistenceFunction<T>
{
    /**
     * Use only the given connection so the work stays in one transaction.
     */
    T perform(JiraDatabaseConnection connection) throws Exception;
}
