package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;
import com.google.common.base.Optional;

/**
 * Searches the resource combinations of a bound assignment problem level by level (slot by slot)
 * and returns the first complete candidate, which is the one that ends earliest.
 */
public class BoundAssignmentSolver
{
    private final CancellationState cancellationState;

    public BoundAssignmentSolver(final CancellationState cancellationState)
    {
        this.cancellationState = cancellationState;
    }

    /**
     * Absent when no combination completes within the problem's time interval.
     */
    public Optional<AssignmentCandidate> trySolve(final BoundAssignmentProblem problem) throws InterruptedException
    {
        final LevelWiseExhaustingFringe fringe = LevelWiseExhaustingFringe.createInstance(problem);
        // Cancellation is checked before every poll, and ends the search with InterruptedException
        // rather than a partial result.
        while (!fringe.isEmpty())
        {
            if (cancellationState.isCancelled())
            {
                throw new InterruptedException();
            }
            final SearchState<AssignmentCandidate> state = fringe.getNext();
            // The first complete state polled wins; later states are not looked at.
            if (state.isComplete())
            {
                return Optional.of(state.getCandidate());
            }
        }
        // Every state died out, either past the last slot, uncoverable or with no more capacity.
        return Optional.absent();
    }
}
