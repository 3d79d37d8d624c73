package com.atlassian.rm.common.persistence;

/**
 * Deletes a row by its ID, with the rows pointing at it.
 */
public interface DeletePersistence
{
    boolean delete(long id) throws Exception;

    /**
     * Takes the caller's connection, so the delete can join a larger transaction.
     */
    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
