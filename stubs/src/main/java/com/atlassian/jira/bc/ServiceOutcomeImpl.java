// Stand-in for the issue tracker's API: a service outcome holding its value and errors.
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

public class ServiceOutcomeImpl<T> extends ServiceResultImpl implements ServiceOutcome<T>
{
    private final T value;

    public ServiceOutcomeImpl(final ErrorCollection errorCollection, final T value)
    {
        super(errorCollection);
        this.value = value;
    }

    public static <T> ServiceOutcomeImpl<T> ok(final T value)
    {
        return new ServiceOutcomeImpl<T>(new SimpleErrorCollection(), value);
    }

    public static <T> ServiceOutcomeImpl<T> from(final ErrorCollection errorCollection)
    {
        return new ServiceOutcomeImpl<T>(errorCollection, null);
    }

    @Override
    public T get()
    {
        return value;
    }

    @Override
    public T getReturnedValue()
    {
        return value;
    }
}
