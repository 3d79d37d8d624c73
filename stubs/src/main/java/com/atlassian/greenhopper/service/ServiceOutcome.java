// Stand-in for the agile add-on's API: the answer of a service call, a value or errors.
package com.atlassian.greenhopper.service;

public interface ServiceOutcome<T> extends ServiceResult
{
    /**
     * The value; null when the call failed.
     */
    T get();

    T getValue();
}
