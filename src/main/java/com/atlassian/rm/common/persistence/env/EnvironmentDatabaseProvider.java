package com.atlassian.rm.common.persistence.env;

/**
 * Runs persistence work in one transaction on the environment's database.
 */
public interface EnvironmentDatabaseProvider
{
    <T> T execute(EnvironmentPersistenceFunction<T> func) throws Exception;
}
