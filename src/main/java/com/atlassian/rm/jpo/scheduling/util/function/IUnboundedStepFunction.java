package com.atlassian.rm.jpo.scheduling.util.function;

/**
 * A function of the time steps that is defined from its lower specification bound on, without upper bound.
 */
public interface IUnboundedStepFunction<T>
{
    int getLowerSpecificationBound();

    /**
     * Meant for time steps at or above the lower specification bound.
     */
    T getAt(int timeStep);
}
