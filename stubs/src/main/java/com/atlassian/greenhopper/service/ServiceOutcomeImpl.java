// Stand-in for the agile add-on's API: a service call's answer.
package com.atlassian.greenhopper.service;

import com.atlassian.greenhopper.model.validation.ErrorCollection;

public class ServiceOutcomeImpl<T> implements ServiceOutcome<T>
{
    private final ErrorCollection errors;
    private final T value;

    public ServiceOutcomeImpl(final ErrorCollection errors, final T value)
    {
        this.errors = errors;
        this.value = value;
    }

    public static <T> ServiceOutcome<T> ok(final T value)
    {
        return new ServiceOutcomeImpl<T>(new ErrorCollection(), value);
    }

    public static <T> ServiceOutcome<T> error(final String messageKey)
    {
        final ErrorCollection errors = new ErrorCollection();
        errors.addError(messageKey);
        return new ServiceOutcomeImpl<T>(errors, null);
    }

    @Override
    public ErrorCollection getErrors()
    {
        return errors;
    }

    @Override
    public boolean isValid()
    {
        return !errors.hasErrors();
    }

    @Override
    public boolean isInvalid()
    {
        return errors.hasErrors();
    }

    @Override
    public T get()
    {
        return value;
    }

    @Override
    public T getValue()
    {
        return value;
    }
}
