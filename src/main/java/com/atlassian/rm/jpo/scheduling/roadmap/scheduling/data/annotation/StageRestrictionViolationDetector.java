/*
 * Decides whether a work item's assignment restriction leaves any resource pool able to staff
 * every stage of its work demand, and returns a ResourceCountRestrictionViolation when none can. A
 * pool passes when, for each specified stage, the resource types that stage needs are covered by
 * the union of the skill sets of at most maxResourcesPerStage of the pool's resources. Resources
 * with identical skill sets count as one set. Combinations are enumerated with a combination
 * generator, and the search stops at the first match.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.util.List;
import java.util.Set;

import org.uncommons.maths.combinatorics.CombinationGenerator;

public class StageRestrictionViolationDetector implements IStageRestrictionViolationDetector
{
    /**
     * Limits how many resources may share one stage; it is clamped to int range when used.
     */
    private final long maxResourcesPerStage;

    public StageRestrictionViolationDetector(long maxResourcesPerStage)
    {
        this.maxResourcesPerStage = maxResourcesPerStage;
    }

    @Override
    public Optional<IScheduleViolation> tryFindRestrictionViolation(String workItemId, IAggregatedWorkPackage workDemand, AssignmentRestriction assignment)
    {
        // The first pool that covers every stage ends the search with no violation; an empty pool
        // list, or no pool fitting, yields the violation.
        for (IResourcePool pool : assignment.getResourcePools())
        {
            Set<IWorkResource> resources = pool.getResources();
            if (isAssignmentPossible(resources, workDemand))
            {
                return Optional.absent();
            }
        }
        IScheduleViolation scheduleViolation = new ResourceCountRestrictionViolation(workItemId);
        return Optional.<IScheduleViolation>of(scheduleViolation);
    }

    private boolean isAssignmentPossible(Set<IWorkResource> resources, IAggregatedWorkPackage workDemand)
    {
        List<IProcessingStage> stages = workDemand.getSpecifiedStages();
        for (IProcessingStage stage : stages)
        {
            IProcessingStageWorkPackage stageDemand = workDemand.getWorkPackageForStage(stage).get();
            if (!isAssignmentPossible(resources, stageDemand))
            {
                return false;
            }
        }
        return true;
    }

    private boolean isAssignmentPossible(Set<IWorkResource> resources, IProcessingStageWorkPackage stageDemand)
    {
        // Duplicate skill sets collapse into one entry in the hash set, so the limit is applied to
        // distinct skill sets.
        Set<Set<IResourceType>> typeSubsets = extractTypeSubsets(resources);
        // Only combinations of exactly min(set count, limit) sets are tried, which is enough
        // because adding a set can only enlarge the union. For example, sets {A}, {B} and {A,C}
        // with limit 2 cover demand {B,C} through {B} and {A,C}.
        CombinationGenerator<Set<IResourceType>> combinator = new CombinationGenerator<Set<IResourceType>>(typeSubsets,
                Math.min(typeSubsets.size(), Ints.saturatedCast(maxResourcesPerStage)));
        while (combinator.hasMore())
        {
            List<Set<IResourceType>> combination = combinator.nextCombinationAsList();
            Set<IResourceType> allAvailables = RmUtils.mergeToSet(combination);
            // Each stage is checked on its own, so different stages may be covered by different
            // resources of the same pool.
            if (allAvailables.containsAll(stageDemand.getResourceTypes()))
            {
                return true;
            }
        }
        return false;
    }

    private Set<Set<IResourceType>> extractTypeSubsets(Set<IWorkResource> resources)
    {
        Set<Set<IResourceType>> sets = Sets.newHashSet();
        for (IWorkResource resource : resources)
        {
            Set<IResourceType> resourceTypes = resource.getResourceTypes();
            sets.add(resourceTypes);
        }
        return sets;
    }
}
