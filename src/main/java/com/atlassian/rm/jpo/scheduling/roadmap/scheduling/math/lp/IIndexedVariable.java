package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp;

/**
 * A variable of a linear program, known by its position in the variable vector.
 */
public interface IIndexedVariable
{
    /**
     * Used as an array position in coefficient vectors, so it must lie in [0, variable count).
     */
    int getIndex();
}
