package com.atlassian.rm.jpo.scheduling.util.function;

/**
 * A boolean step function between two inclusive bounds whose values can be changed.
 */
public interface MutableBoundDiscreteBooleanFunction extends BoundDiscreteBooleanFunction
{
    int getLowerSpecificationBound();

    int getUpperSpecificationBound();

    boolean contains(int timeStep);

    boolean getAt(int x);

    void setAt(int x, boolean y);

    /**
     * The range is cut at the bounds; a reversed range changes nothing.
     */
    void setIn(int startInclusive, int endInclusive, boolean y);
}
