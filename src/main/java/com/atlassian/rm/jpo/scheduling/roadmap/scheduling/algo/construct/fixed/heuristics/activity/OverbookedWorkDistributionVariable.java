package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.IIndexedVariable;

import javax.annotation.concurrent.Immutable;

/**
 * One side of the difference between the overbooked work of two resources.
 */
@Immutable
class OverbookedWorkDistributionVariable implements IIndexedVariable
{
    private final int index;

    /**
     * Indices start after all work variables, two per resource pair.
     */
    OverbookedWorkDistributionVariable(final int index)
    {
        this.index = index;
    }

    @Override
    public int getIndex()
    {
        return index;
    }
}
