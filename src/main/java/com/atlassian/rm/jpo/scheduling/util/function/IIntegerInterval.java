package com.atlassian.rm.jpo.scheduling.util.function;

import com.google.common.base.Optional;

/**
 * A closed interval of integer time steps; start and end both belong to it.
 */
public interface IIntegerInterval
{
    int getStart();

    int getEnd();

    /**
     * Number of steps in the interval, 0 when the end lies before the start.
     */
    int getLength();

    boolean contains(int value);

    /**
     * Absent when the intervals share no step; otherwise the shared closed range.
     */
    Optional<IIntegerInterval> getOverlappingInterval(IIntegerInterval interval);
}
