package com.atlassian.jpo.common.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Optional;

/**
 * A value as a scenario shows it, with the original value it replaces; undefined where there is none.
 */
public class ValueOriginal<T>
{
    private final ValueField<T> value;
    private final ValueField<T> original;

    /**
     * Both fields are stored as given.
     */
    public ValueOriginal(final ValueField<T> value, final ValueField<T> original)
    {
        this.value = value;
        this.original = original;
    }

    public ValueField<T> getValue()
    {
        return value;
    }

    public ValueField<T> getOriginal()
    {
        return original;
    }

    /**
     * Changed: the value (undefined when absent: the change clears it) over the original. Unchanged: the original
     * is the value, and there is no original.
     */
    public static <T> ValueOriginal<T> createValueOriginalTuple(final boolean changed, final Optional<T> value, final T original)
            throws DataValidationException
    {
        // Unchanged: original 5 gives value 5 and an undefined original.
        if (!changed)
        {
            return new ValueOriginal<>(ValueField.createDefined(original), ValueField.<T>createUndefined());
        }
        // Changed: a present value 3 over original 5 gives value 3 with original 5. An absent
        // value gives undefined over 5.
        return new ValueOriginal<>(value.isPresent() ? ValueField.createDefined(value) : ValueField.<T>createUndefined(),
                ValueField.createDefined(original));
    }

    /**
     * A value with no original, undefined when absent.
     */
    public static <T> ValueOriginal<T> valueOnly(final Optional<T> value) throws DataValidationException
    {
        // The original is always undefined, as for an unchanged value.
        return new ValueOriginal<>(value.isPresent() ? ValueField.createDefined(value) : ValueField.<T>createUndefined(),
                ValueField.<T>createUndefined());
    }
}
