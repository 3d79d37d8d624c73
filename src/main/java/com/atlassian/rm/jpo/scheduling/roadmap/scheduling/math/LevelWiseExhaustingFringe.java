/*
 * A search fringe backed by a priority queue of states, whose comparator sets the order of
 * exploration. Each getNext removes the head, asks the state transition for that state's
 * successor, enqueues the successor when present, and returns the removed state. Every poll adds
 * back at most one state, so the queue never grows past its initial size. createInstance builds
 * the seeded queue and the transition from the same problem.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentFringe;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;

import java.util.PriorityQueue;

import javax.annotation.concurrent.NotThreadSafe;

/**
 *
 * fringe which exhausts the level-wise bird eyes view of the exploration tree
 */
@NotThreadSafe
class LevelWiseExhaustingFringe implements AssignmentFringe {

  private final static Log LOGGER = Log.with(LevelWiseExhaustingFringe.class);

  private final DefaultStateTransition stateTransition;

  private final PriorityQueue<SearchState<AssignmentCandidate>> queue;

  LevelWiseExhaustingFringe(PriorityQueue<SearchState<AssignmentCandidate>> queue,
      DefaultStateTransition stateTransition) {
    this.queue = queue;
    this.stateTransition = stateTransition;
  }

  @Override
  public boolean isEmpty() {
    return queue.isEmpty();
  }

  @Override
  public SearchState<AssignmentCandidate> getNext() throws InterruptedException {
    SearchState<AssignmentCandidate> state = queue.poll();
    Optional<SearchState<AssignmentCandidate>> nextState = stateTransition.getNextState(state);
    if (nextState.isPresent()) {
      queue.add(nextState.get());
    }

    return state;
  }

  static LevelWiseExhaustingFringe createInstance(
      BoundAssignmentProblem problem) throws InterruptedException {
    LogUtil.debug(LOGGER, "create instance for problem: %s", problem);
    PriorityQueue<SearchState<AssignmentCandidate>> queue = LevelWiseExhaustingQueueCreator.initializeQueue(problem);
    DefaultStateTransition transition = DefaultStateTransition.createInstance(problem);
    LevelWiseExhaustingFringe instance = new LevelWiseExhaustingFringe(queue, transition);
    LogUtil.debug(LOGGER, "created instance: %s", instance);
    return instance;
  }

}
