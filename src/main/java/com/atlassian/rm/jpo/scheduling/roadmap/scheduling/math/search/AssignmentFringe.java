package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search;

import com.atlassian.rm.jpo.scheduling.util.search.SearchState;

/**
 * The open states of an assignment search.
 */
public interface AssignmentFringe
{
    /**
     * True when no state is left for getNext to take.
     */
    boolean isEmpty();

    /**
     * Takes the next state to look at; its successor, if any, joins the fringe.
     */
    SearchState<AssignmentCandidate> getNext() throws InterruptedException;
}
