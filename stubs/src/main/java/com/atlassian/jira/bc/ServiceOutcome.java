// Stand-in for the issue tracker's API: a service result with a value.
package com.atlassian.jira.bc;

public interface ServiceOutcome<T> extends ServiceResult
{
    /**
     * The value, or null when the call failed.
     */
    T get();

    /**
     * The value, or null when the call failed.
     */
    T getReturnedValue();
}
