package com.alnono.roadmap.common.scheduling.retrafo.stats.bottleneck;

import com.google.common.base.Optional;

/**
 * A number per time step from 0 up to a bound.
 */
public interface IBoundedDiscreteStepFunction
{
    /**
     * Absent past the bound.
     */
    Optional<Float> getAt(int x);

    /**
     * Adds the value from start to end, both included, up to the bound; false when the end lies past it.
     */
    boolean addBetween(int start, int end, float value);

    /**
     * Scales every value up to the bound by the factor.
     */
    void multiply(float factor);

    /**
     * False, and nothing set, past the bound.
     */
    boolean setAt(int x, float value);

    /**
     * Past this step getAt answers absent, and setAt and addBetween answer false.
     */
    int getBound();
}
