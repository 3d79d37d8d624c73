package com.atlassian.rm.jpo.scheduling.util.search;

/**
 * A node of a search: a candidate solution reached at a point in time.
 */
public interface SearchState<T>
{
    /**
     * The solution built so far. It solves everything only when isComplete is true.
     */
    T getCandidate();

    /**
     * The time the search continues from; states are expanded in ascending time.
     */
    int getTime();

    /**
     * True when the candidate solves the whole problem.
     */
    boolean isComplete();
}
