/*
 * Checks whether any resource pool can cover a work item's resource-type demand in every
 * processing stage while using at most maxResourcesPerStage resources per stage. If none can, it
 * reports a ResourceCountRestrictionViolation for that item. tryFindRestrictionViolation tries the
 * pools in turn, and a pool fits only when each specified stage fits. A stage fits when the union
 * of some combination of the pool's distinct resource-type sets contains every type the stage
 * demands.
 */
package com.alnono.roadmap.common.scheduling.trafo.backlog;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.alnono.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.alnono.roadmap.scheduling.data.assignment.IResourcePool;
import com.alnono.roadmap.scheduling.data.problem.IScheduleViolation;
import com.alnono.roadmap.scheduling.data.problem.ResourceCountRestrictionViolation;
import com.alnono.roadmap.scheduling.data.processing.IProcessingStage;
import com.alnono.roadmap.scheduling.data.resources.IWorkResource;
import com.alnono.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.alnono.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.util.RmUtils;

import java.util.List;
import java.util.Set;

import org.uncommons.maths.combinatorics.CombinationGenerator;

class StageRestrictionViolationDetector implements IStageRestrictionViolationDetecor {

    /**
     * Caps how many resources may serve one stage, and so sets the combination size; it is
     * saturated to int before use.
     */
    private final long maxResourcesPerStage;

    StageRestrictionViolationDetector(long maxResourcesPerStage) {
        this.maxResourcesPerStage = maxResourcesPerStage;
    }

    @Override
    public Optional<IScheduleViolation> tryFindRestrictionViolation(String workItemId, IAggregatedWorkPackage workDemand, AssignmentRestriction assignment) {
        // The first pool that fits every stage ends the search with absent. A violation is
        // returned only when no pool fits, which includes an empty pool list.
        for (IResourcePool pool : assignment.getResourcePools()) {
            Set<IWorkResource> resources = pool.getResources();
            if (isAssignmentPossible(resources, workDemand)) {
                return Optional.absent();
            }
        }
        IScheduleViolation scheduleViolation = new ResourceCountRestrictionViolation(workItemId);
        return Optional.of(scheduleViolation);
    }

    private boolean isAssignmentPossible(Set<IWorkResource> resources, IAggregatedWorkPackage workDemand) {
        List<IProcessingStage> stages = workDemand.getSpecifiedStages();
        for (IProcessingStage stage : stages) {
            // Assumes each specified stage has a work package; an absent Guava Optional throws
            // IllegalStateException on get().
            IProcessingStageWorkPackage stageDemand = workDemand.getWorkPackageForStage(stage).get();
            if (!isAssignmentPossible(resources, stageDemand)) {
                return false;
            }
        }
        return true;
    }

    private boolean isAssignmentPossible(Set<IWorkResource> resources, IProcessingStageWorkPackage stageDemand) {
        // Resources with identical type sets collapse into one entry, so combinations count
        // distinct type sets rather than individual resources.
        Set<Set<IResourceType>> typeSubsets = extractTypeSubsets(resources);
        // Only combinations of exactly k = min(distinct sets, limit) are tried. A union of k sets
        // contains the union of any fewer of those sets, so smaller combinations need no separate
        // check. For example, 5 distinct sets with a limit of 2 try the 10 pairs.
        CombinationGenerator<Set<IResourceType>> combinator = new CombinationGenerator<Set<IResourceType>>(typeSubsets, Math.min(typeSubsets.size(), Ints.saturatedCast(maxResourcesPerStage)));
        while (combinator.hasMore()) {
            List<Set<IResourceType>> combination = combinator.nextCombinationAsList();
            Set<IResourceType> allAvailables = RmUtils.mergeToSet(combination);
            // The stage is satisfied when the merged types include every demanded type; extra
            // types do not matter.
            if (allAvailables.containsAll(stageDemand.getResourceTypes())) {
                return true;
            }
        }
        return false;
    }

    private Set<Set<IResourceType>> extractTypeSubsets(Set<IWorkResource> resources) {
        Set<Set<IResourceType>> sets = Sets.newHashSet();
        for (IWorkResource resource : resources) {
            Set<IResourceType> resourceTypes = resource.getResourceTypes();
            sets.add(resourceTypes);
        }
        return sets;
    }
}
