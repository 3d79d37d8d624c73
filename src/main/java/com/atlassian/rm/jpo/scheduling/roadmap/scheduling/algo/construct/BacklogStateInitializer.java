/*
 * Builds the starting backlog state for a roadmap problem. It combines a causal dependency state,
 * temporal time-plan state, an unstructured-item tracker, the processing item sequence from the
 * sequencer, the planning horizon and a possible-episode tracker into one BacklogState.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.UnstructuredItemTrackerImpl;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;

class BacklogStateInitializer
{
    private final BacklogSequencer backlogSequencer;

    BacklogStateInitializer()
    {
        this(new BacklogSequencer());
    }

    BacklogStateInitializer(final BacklogSequencer backlogSequencer)
    {
        this.backlogSequencer = backlogSequencer;
    }

    IBacklogState initialize(final IRoadmapProblem problem)
    {
        final IBacklog backlog = problem.getBacklog();

        // Causal state merges the backlog's own dependencies with release dependencies derived
        // from the time plan, and carries the sync-dependee-start flag from the processing
        // definition.
        final CausalDependencyState causalState =
                CausalDependencyState.initialize(backlog.getDependencyDefinition(),
                        ReleaseDependencyDefinition.createInstance(problem.getTimePlan()),
                        problem.getProcessingDefinition().isSyncDependeeStartEnabled());

        // Built before the constructor call because the same temporal state instance is handed
        // both to BacklogState and to the possible-episode tracker.
        final ITemporalDependencyState temporalState = TimePlanState.initialize(problem.getTimePlan(), backlog.getProcessingItems());

        return new BacklogState(
                causalState,
                temporalState,
                UnstructuredItemTrackerImpl.createInstance(problem.getBacklog().getUnstructuredItems()),
                this.backlogSequencer.getProcessingItemSequence(problem),
                problem.getProcessingDefinition().getPlanningHorizon(),
                PossibleEpisodeTracker.createInstance(problem, temporalState));
    }
}
