package com.atlassian.rm.common.persistence;

/**
 * Told just before a transaction commits, and after it has ended successfully.
 */
public interface ConnectionAdapterListener
{
    void onBeforeCommit();

    /**
     * Not called when the transaction fails, so cleanup after a failure can't go here.
     */
    void onAfterTransaction();
}
