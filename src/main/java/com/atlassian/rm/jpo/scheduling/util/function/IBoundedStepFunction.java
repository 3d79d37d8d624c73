package com.atlassian.rm.jpo.scheduling.util.function;

import java.util.List;

/**
 * A float step function defined between a lower and an upper bound, both inclusive.
 */
public interface IBoundedStepFunction
{
    int getLowerSpecificationBound();

    int getUpperSpecificationBound();

    /**
     * True when timeStep lies between both bounds inclusive; only such steps are valid for getAt.
     */
    boolean contains(int timeStep);

    /**
     * The value at x; x outside the bounds throws IllegalArgumentException.
     */
    float getAt(int x);

    /**
     * The inclusive runs where the value is 0.
     */
    List<IIntegerInterval> getZeroIntervals();
}
