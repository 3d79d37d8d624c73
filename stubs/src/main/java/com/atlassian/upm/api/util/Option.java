// Stand-in for the host's plug-in licence manager API: a value that may be absent.
package com.atlassian.upm.api.util;

import java.util.NoSuchElementException;

public final class Option<A>
{
    private static final Option<Object> NONE = new Option<Object>(null);

    private final A value;

    private Option(final A value)
    {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <A> Option<A> none()
    {
        return (Option<A>) NONE;
    }

    public static <A> Option<A> some(final A value)
    {
        if (value == null)
        {
            throw new NullPointerException("An option of some value can not hold null");
        }
        return new Option<A>(value);
    }

    /**
     * Some value, or none for null.
     */
    public static <A> Option<A> option(final A value)
    {
        return value == null ? Option.<A>none() : some(value);
    }

    public boolean isDefined()
    {
        return value != null;
    }

    public A get()
    {
        if (value == null)
        {
            throw new NoSuchElementException("The option is empty");
        }
        return value;
    }
}
