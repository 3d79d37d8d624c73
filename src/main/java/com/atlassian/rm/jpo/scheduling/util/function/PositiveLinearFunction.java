package com.atlassian.rm.jpo.scheduling.util.function;

import javax.annotation.concurrent.Immutable;

/**
 * The line start + increment * x, cut at zero: it never becomes negative.
 */
@Immutable
public class PositiveLinearFunction
{
    private final float start;
    private final float increment;

    public PositiveLinearFunction(final float start, final float increment)
    {
        this.start = start;
        this.increment = increment;
    }

    public float getAt(final int x)
    {
        // Example: start 5 and increment -2 give 1 at x=2 and 0 at x=3, never -1.
        return Math.max(0f, start + increment * x);
    }

    /**
     * True when the values stay above zero for all large x.
     */
    public boolean isPositiveEnding()
    {
        // A negative increment always reaches zero in the end, whatever the start.
        return increment > 0f || (increment == 0f && start > 0f);
    }
}
