package com.atlassian.rm.common.bridges.jira.persistence;

/**
 * Told just before a transaction commits, and after it has ended successfully.
 */
public interface JiraDatabaseConnectionListener
{
    /**
     * Still inside the transaction, before the commit is made.
     */
    void onBeforeCommit();

    void onAfterTransaction();
}
