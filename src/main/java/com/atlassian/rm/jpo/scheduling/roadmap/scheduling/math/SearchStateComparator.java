/*
 * Orders the states of the assignment search so that the earliest, most advanced state comes
 * first.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;
import com.google.common.primitives.Booleans;
import com.google.common.primitives.Ints;

import java.util.Comparator;

/**
 * Earlier states first; at equal time complete states first, then those with less open demand,
 * then by the order key of their resources.
 */
class SearchStateComparator implements Comparator<SearchState<AssignmentCandidate>>
{
    @Override
    public int compare(final SearchState<AssignmentCandidate> state1, final SearchState<AssignmentCandidate> state2)
    {
        final int timeOrder = Ints.compare(state1.getTime(), state2.getTime());
        if (timeOrder != 0)
        {
            return timeOrder;
        }
        // Arguments swapped: Booleans.compare puts false before true, so a complete state sorts
        // ahead of an incomplete one.
        final int completeOrder = Booleans.compare(state2.isComplete(), state1.isComplete());
        if (completeOrder != 0)
        {
            return completeOrder;
        }
        // At equal time and completeness, less remaining demand summed over all stage task
        // problems comes first.
        final int openOrder = Float.compare(state1.getCandidate().getOpenDemandSum(), state2.getCandidate().getOpenDemandSum());
        if (openOrder != 0)
        {
            return openOrder;
        }
        // Final tie-break by the order key string, so states of equal progress get a fixed order.
        return state1.getCandidate().getOrderKey().compareTo(state2.getCandidate().getOrderKey());
    }
}
