package com.atlassian.rm.common.persistence;

/**
 * Persistence work that returns a result.
 */
public interface PersistenceFunction<T>
{
    /**
     * The work should use only this connection so that it stays in the provider's transaction.
     */
    T apply(ConnectionAdapter connection) throws Exception;
}
