/*
 * Builds a three-state field: undefined, defined with a value, or defined and absent. The private
 * constructor leaves the static factories as the only way in, and the two final fields never
 * change after construction.
 */
package com.atlassian.rm.common.basics;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.base.Optional;

/**
 * A field of a partial update: undefined means "leave as it is"; defined holds a value, where an
 * absent value means "clear it".
 */
public final class ValueField<T>
{
    private final boolean defined;
    private final Optional<T> value;

    private ValueField(final boolean defined, final Optional<T> value)
    {
        this.defined = defined;
        this.value = value;
    }

    public static <T> ValueField<T> createUndefined()
    {
        return new ValueField<T>(false, Optional.<T>absent());
    }

    /**
     * A null value is rejected with DataValidationException, so this overload always gives a
     * present value; the "clear it" case needs the Optional overload with Optional.absent().
     */
    public static <T> ValueField<T> createDefined(final T value) throws DataValidationException
    {
        return new ValueField<T>(true, Optional.of(Validation.notNull(value)));
    }

    /**
     * Only a null Optional is rejected; an absent one is accepted.
     */
    public static <T> ValueField<T> createDefined(final Optional<T> value) throws DataValidationException
    {
        return new ValueField<T>(true, Validation.notNull(value));
    }

    public boolean isDefined()
    {
        return defined;
    }

    public Optional<T> getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // For createDefined(5) this gives defined(Optional.of(5)); for createUndefined() it gives
        // just undefined, because the absent value is not printed.
        return defined ? "defined(" + value + ")" : "undefined";
    }
}
