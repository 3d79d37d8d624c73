/*
 * Static checks that return their argument when it passes, so they can wrap a value inline, and
 * throw DataValidationException when it fails. Neither this class nor the nested Numbers can be
 * instantiated.
 */
package com.atlassian.rm.common.basics.validation;

import com.google.common.base.Objects;

/**
 * Checks on values that turn a broken constraint into a {@link DataValidationException}.
 */
public final class Validation
{
    private Validation()
    {
    }

    public static <T> T notNull(final T value) throws DataValidationException
    {
        if (value == null)
        {
            throw new DataValidationException("value must not be null");
        }
        return value;
    }

    public static <T> void notEqual(final T value, final T other) throws DataValidationException
    {
        // Objects.equal treats two nulls as equal, so notEqual(null, null) throws; %s prints a
        // null other as "null".
        if (Objects.equal(value, other))
        {
            throw new DataValidationException(String.format("value must not equal %s", other));
        }
    }

    /**
     * Checks on numbers.
     */
    public static final class Numbers
    {
        private Numbers()
        {
        }

        public static int positive(final int value) throws DataValidationException
        {
            // Zero fails as well as negatives: positive(0) throws "value must be positive: 0",
            // while positive(1) returns 1.
            if (value <= 0)
            {
                throw new DataValidationException(String.format("value must be positive: %d", value));
            }
            return value;
        }
    }
}
