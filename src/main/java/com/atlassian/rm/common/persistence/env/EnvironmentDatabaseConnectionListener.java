package com.atlassian.rm.common.persistence.env;

/**
 * Told just before a transaction commits, and after it has ended successfully.
 */
public interface EnvironmentDatabaseConnectionListener
{
    void onBeforeCommit();

    /**
     * Not called after a failed transaction, so don't rely on it for cleanup.
     */
    void onAfterTransaction();
}
