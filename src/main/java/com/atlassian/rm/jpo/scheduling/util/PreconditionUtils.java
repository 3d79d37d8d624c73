package com.atlassian.rm.jpo.scheduling.util;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Argument checks beyond the ones of {@link Preconditions}.
 */
public abstract class PreconditionUtils
{
    private PreconditionUtils()
    {
    }

    /**
     * Accepts null and any value that is not negative; returns the value.
     */
    @Nullable
    public static Integer checkArgumentNullableNonNegative(@Nullable final Integer value)
    {
        // Short-circuit evaluation skips unboxing for null. Zero passes, and a negative value
        // throws IllegalArgumentException with the value in the message.
        Preconditions.checkArgument(value == null || value >= 0, "value must not be negative: %s", value);
        return value;
    }
}
