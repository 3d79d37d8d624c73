/*
 * Decides whether an assignment search can stop early by checking if the limited-availability
 * resources can meet the demand that only they can serve. isToCancel keeps the limited resources,
 * lets isToTest gate on the last considered time, and narrows the demand with getLimitedDemands.
 * It then builds an unweighted assignment LP over those resources and returns true only when no LP
 * could be built or the solver finds no solution.
 */
package com.alnono.roadmap.scheduling.math;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.alnono.calculation.DefaultCalculationState;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.roadmap.scheduling.math.lp.ApacheLpAssignmentSolver;
import com.alnono.roadmap.scheduling.math.lp.LpUtils;
import com.alnono.roadmap.scheduling.math.lp.UnweightedAssignmentLpProblem;
import com.alnono.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.alnono.util.collection.ImmutableNonEmptyPositiveTroveMap;
import com.alnono.util.collection.PositivePrimitivesMap;
import com.alnono.util.collection.RmCollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

class SearchCancellationTest {

  private final static Log LOGGER = Log.with(SearchCancellationTest.class);

  /**
   * Precondition: times is non-empty, since isToTest reads its last element. Returns false when
   * there is no limited resource, when some limited resource starts regular time after the last
   * considered time, or when no demand is left for types only limited resources hold.
   */
  static boolean isToCancel(PositivePrimitivesMap<AssignmentResource> availabilities,
      Map<AssignmentResource, Set<IResourceType>> resourceToTypes,
      PositivePrimitivesMap<IResourceType> demand, List<Integer> times,
      Set<AssignmentResource> allResources) throws InterruptedException {
    // A live Guava view over allResources; null entries are logged and dropped rather than failing
    // the filter.
    final Set<AssignmentResource> limitedResources = Sets.filter(allResources, new Predicate<AssignmentResource>() {

      @Override
      public boolean apply(@Nullable AssignmentResource input) {
        if (input == null) {
          LOGGER.error("found null reference");
          return false;
        }
        return input.isLimitedAvailable();
      }
    });
    if (limitedResources.isEmpty()) {
      return false;
    } else {
      if (isToTest(times, limitedResources)) {
        Optional<ImmutableNonEmptyPositivePrimitivesMap<IResourceType>> limitedDemands = getLimitedDemands(demand,
            limitedResources, allResources);
        if (!limitedDemands.isPresent()) {
          return false;
        }

        // Only the limited resources' availabilities enter the LP, matching the demand that only
        // they can cover.
        PositivePrimitivesMap<AssignmentResource> limitedAvailabilities = RmCollectionUtils.filterKeys(availabilities,
            new Predicate<AssignmentResource>() {

              @Override
              public boolean apply(AssignmentResource input) {
                return limitedResources.contains(input);
              }
            });
        Optional<UnweightedAssignmentLpProblem> problem = LpUtils.createUnweightedAssignmentProblem(
            limitedAvailabilities, limitedDemands.get(), resourceToTypes);
        if (!problem.isPresent()) {
          // not to expect in reality
          return true;
        }

        ApacheLpAssignmentSolver solver = new ApacheLpAssignmentSolver(new DefaultCalculationState());
        // Cancel exactly when the solver finds no feasible assignment for the limited resources.
        return !solver.trySolve(problem.get()).isPresent();
      } else {
        return false;
      }

    }
  }

  /**
   * Limited types are those held by some limited resource and by no other resource. Example:
   * limited A has {x, y} and unlimited B has {y}, so only x remains; demand {x: 4, z: 2} becomes
   * {x: 4}. An absent result makes isToCancel return false.
   */
  private static Optional<ImmutableNonEmptyPositivePrimitivesMap<IResourceType>> getLimitedDemands(
      PositivePrimitivesMap<IResourceType> demand, Set<AssignmentResource> limitedResources,
      Set<AssignmentResource> allResources) {
    Set<IResourceType> limitedTypeIds = Sets.newHashSet();
    for (AssignmentResource limitedResource : limitedResources) {
      limitedTypeIds.addAll(limitedResource.getTypes());
    }
    for (AssignmentResource resource : allResources) {
      if (limitedResources.contains(resource)) {
        continue;
      }
      limitedTypeIds.removeAll(resource.getTypes());
    }

    PositivePrimitivesMap<IResourceType> filtered = RmCollectionUtils.filterKeys(demand,
        new Predicate<IResourceType>() {
          @Override
          public boolean apply(IResourceType input) {
            return limitedTypeIds.contains(input);
          }
        });
    return ImmutableNonEmptyPositiveTroveMap.tryCreate(filtered);
  }

  /**
   * Example: times [3, 5, 8] gives a last time of 8, and a resource whose first regular time index
   * is 9 makes the result false.
   */
  private static boolean isToTest(List<Integer> times, Set<AssignmentResource> combination) {
    // let's test the combination including the last consider time index
    // if there was no larger demand and we must not assign resources outside of
    // the desired time, we can stop this task.
    int lastConsideredTime = times.get(times.size() - 1);
    for (AssignmentResource resource : combination) {
      if (resource.getFirstRegularTimeIndex() > lastConsideredTime) {
        return false;
      }
    }
    return true;
  }


}
