package com.atlassian.rm.jpo.scheduling.util.function;

/**
 * A boolean per time step between two bounds, both included.
 */
public interface BoundDiscreteBooleanFunction
{
    int getUpperSpecificationBound();

    boolean contains(int timeStep);

    /**
     * The implementation throws IllegalArgumentException for x outside the bounds.
     */
    boolean getAt(int x);
}
