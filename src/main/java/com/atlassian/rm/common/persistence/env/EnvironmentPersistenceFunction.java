package com.atlassian.rm.common.persistence.env;

/**
 * Persistence work done on one connection of the environment's database.
 */
public interface EnvironmentPersistenceFunction<T>
{
    /**
     * The work should stay on this connection to remain inside the transaction.
     */
    T perform(EnvironmentDatabaseConnection connection) throws Exception;
}
