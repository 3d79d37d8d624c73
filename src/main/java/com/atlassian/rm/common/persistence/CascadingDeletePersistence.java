package com.atlassian.rm.common.persistence;

/**
 * Deletes the rows that point at a deleted row of another table.
 */
public interface CascadingDeletePersistence
{
    /**
     * Takes the caller's connection, so the deletes can share the caller's transaction.
     */
    long deleteOnForeignKey(long fkId, Class<? extends QEntity> fkEntity, ConnectionAdapter connectionAdapter) throws Exception;
}
