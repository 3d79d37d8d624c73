/*
 * Immutable outcome record: the four values are set once in the constructor, and each getter
 * returns its field as given, with no checks. Nothing here ties the value and exception Optionals
 * together, so a reader should check both rather than infer one from the other.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.google.common.base.Optional;

/**
 * The outcome of an instrumented action: its value or exception, its figures and its duration.
 */
public class EnvironmentInstrumentationResult<T>
{
    private final Optional<T> returnValue;
    private final Optional<Exception> exception;
    /**
     * The wildcard lets a producer pass an Optional of any domain-data subtype; readers get back
     * only the interface view.
     */
    private final Optional<? extends EnvironmentInstrumentationDomainData> domainData;
    private final long timeElapsed;

    public EnvironmentInstrumentationResult(final Optional<T> returnValue,
                                            final Optional<Exception> exception,
                                            final Optional<? extends EnvironmentInstrumentationDomainData> domainData,
                                            final long timeElapsed)
    {
        this.returnValue = returnValue;
        this.exception = exception;
        this.domainData = domainData;
        this.timeElapsed = timeElapsed;
    }

    public Optional<T> getReturnValue()
    {
        return returnValue;
    }

    public Optional<Exception> getException()
    {
        return exception;
    }

    public Optional<? extends EnvironmentInstrumentationDomainData> getDomainData()
    {
        return domainData;
    }

    /**
     * In milliseconds.
     */
    public long getTimeElapsed()
    {
        return timeElapsed;
    }
}
