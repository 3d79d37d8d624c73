package com.atlassian.rm.common.persistence;

/**
 * Persistence work without a result.
 */
public interface VoidPersistenceFunction
{
    /**
     * Keeps all its work on this connection, inside the one transaction.
     */
    void apply(ConnectionAdapter connection) throws Exception;
}
