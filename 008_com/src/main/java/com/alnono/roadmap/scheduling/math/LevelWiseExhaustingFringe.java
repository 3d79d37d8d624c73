package com.alnono.roadmap.scheduling.math;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.roadmap.scheduling.math.search.AssignmentCandidate;
import com.alnono.roadmap.scheduling.math.search.AssignmentFringe;
import com.alnono.util.LogUtil;
import com.alnono.util.RmSortableUtils;
import com.alnono.util.collection.PositivePrimitivesMap;
import com.alnono.util.search.SearchState;

import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import org.uncommons.maths.combinatorics.CombinationGenerator;

/**
 *
 * fringe which exhausts the level-wise bird eyes view of the exploration tree
 */
@NotThreadSafe
class LevelWiseExhaustingFringe implements AssignmentFringe {

  /**
   * Static logger shared by all instances.
   */
  private final static Log LOGGER = Log.with(LevelWiseExhaustingFringe.class);

  private final DefaultStateTransition stateTransition;

  private final PriorityQueue<SearchState<AssignmentCandidate>> queue;

  /**
   * The queue keeps its own comparator; this fringe only adds and polls.
   */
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

  /**
   * Builds the start queue before the transition; both read the same problem.
   */
  static LevelWiseExhaustingFringe createInstance(
      BoundAssignmentProblem problem) throws InterruptedException {
    LogUtil.debug(LOGGER, "create instance for problem: %s", problem);
    PriorityQueue<SearchState<AssignmentCandidate>> queue = initializeQueue(problem);
    DefaultStateTransition transition = DefaultStateTransition.createInstance(problem);
    LevelWiseExhaustingFringe instance = new LevelWiseExhaustingFringe(queue, transition);
    LogUtil.debug(LOGGER, "created instance: %s", instance);
    return instance;
  }

  /**
   * Seeds the queue with one start state for every resource combination of size min(maxResources,
   * number of skilled resources). For example, 5 resources with a limit of 2 give C(5,2)=10
   * states.
   */
  private static PriorityQueue<SearchState<AssignmentCandidate>> initializeQueue(
      BoundAssignmentProblem problem) throws InterruptedException {
    Set<AssignmentResource> resources = problem.getSkilledResources();
    // Sorting gives the generator a fixed order, so the combinations come out in the same order on
    // every run.
    List<AssignmentResource> sortedResources = RmSortableUtils.sort(resources);
    CombinationGenerator<AssignmentResource> combinator = new CombinationGenerator<AssignmentResource>(
        sortedResources, Math.min(problem.getMaxResources(), resources.size()));
    PositivePrimitivesMap<IResourceType> demand = problem.getDemand();

    // resources.size() is only the initial capacity. The queue grows as far as the combination
    // count needs.
    PriorityQueue<SearchState<AssignmentCandidate>> queue = new PriorityQueue<SearchState<AssignmentCandidate>>(
        resources.size(), new SearchStateComparator());
    while (combinator.hasMore()) {
      Set<AssignmentResource> combination = Sets.newHashSet(combinator.nextCombinationAsList());
      AssignmentSearchState state = AssignmentSearchState.create(combination,
          problem.getTimeInterval().getStart(), demand);
      queue.add(state);
    }
    return queue;

  }

}
