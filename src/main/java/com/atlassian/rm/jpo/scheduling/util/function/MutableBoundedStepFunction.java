package com.atlassian.rm.jpo.scheduling.util.function;

/**
 * A bounded step function whose values can be changed within its bounds.
 */
public interface MutableBoundedStepFunction extends IBoundedStepFunction
{
    /**
     * An x outside the bounds leaves the function unchanged.
     */
    void setAt(int x, float y);

    /**
     * Sets the value on the inclusive range, cut at the bounds.
     */
    void setIn(int startInclusive, int endInclusive, float y);
}
