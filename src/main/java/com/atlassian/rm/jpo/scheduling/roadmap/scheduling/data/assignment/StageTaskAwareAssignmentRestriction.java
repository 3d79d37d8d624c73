/*
 * Combines a parent issue's assignment restriction with the restrictions of its stage sub-tasks.
 * The Builder collects one transformation result per sub-task, and build() first unions all
 * violations. Only when there are none does create() intersect the resource group ids shared by
 * every sub-task with those of the parent, producing either a merged restriction or a
 * SubTaskConflictViolation. The merged restriction answers most queries from the parent, while the
 * resource set and pool filtering also take in the sub-tasks' resources, so resources named only
 * by a sub-task are kept.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.SubsetSelectionPool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Assignment information for an issue which also has links to sub-issues that are relevant for scheduling.
 */
public class StageTaskAwareAssignmentRestriction implements AssignmentRestriction
{
    private static final Log LOGGER = Log.with(StageTaskAwareAssignmentRestriction.class);

    /**
     * Restriction that pools, group ids, work slot index and resource filtering are delegated to.
     */
    private final AssignmentRestriction parentAssignmentRestriction;
    /**
     * Sub-task id to that sub-task's restriction; create() passes these already wrapped with the
     * shared groups.
     */
    private final Map<String, AssignmentRestriction> stageTaskAssignments;

    public StageTaskAwareAssignmentRestriction(
            final AssignmentRestriction parentAssignmentRestriction,
            final Map<String, AssignmentRestriction> stageTaskAssignments)
    {
        this.parentAssignmentRestriction = parentAssignmentRestriction;
        this.stageTaskAssignments = stageTaskAssignments;
    }

    @Override
    public Set<IMutableResourcePool> filterMutableResourcePools(final Set<IMutableResourceGroup> mutableResourceGroups)
    {
        // Builds one selection pool per parent pool from the resources of the parent pool plus
        // those of any sub-task pool with the same id. These are then matched by id against the
        // mutable resources of the mutable group with that id. For example, a parent pool holding
        // r1 and a sub-task pool with the same id holding r2 give a pool that selects by the ids
        // of r1 and r2 within that group.
        final Set<IResourcePool> resourcePools = parentAssignmentRestriction.getResourcePools();
        final Set<IMutableResourcePool> mergedPools = Sets.newHashSet();
        for (final IResourcePool parentPool : resourcePools)
        {
            final Set<IWorkResource> resources = Sets.newHashSet(parentPool.getResources());

            for (final AssignmentRestriction stageRestriction : stageTaskAssignments.values())
            {
                // Sub-task pools whose id the parent lacks are never looked up, so sub-tasks only
                // add resources within the parent's pools.
                final Optional<IResourcePool> stagePool = RmIdentifiableUtils.tryFindElementWithId(parentPool.getId(), stageRestriction.getResourcePools());
                if(stagePool.isPresent())
                {
                    resources.addAll(stagePool.get().getResources());
                }
            }

            // Every parent pool id must match a mutable group, since Guava's Optional.get throws
            // IllegalStateException when none is found.
            final IMutableResourceGroup mutableGroup = RmIdentifiableUtils.tryFindElementWithId(parentPool.getId(), mutableResourceGroups).get();
            final IMutableResourcePool mutableResourcePool =
                    new SubsetSelectionPool(
                            mutableGroup,
                            RmIdentifiableUtils.getElementsWithIds(RmIdentifiableUtils.getIds(resources), mutableGroup.getMutableResources()));
            mergedPools.add(mutableResourcePool);
        }
        return mergedPools;
    }

    @Override
    public Set<IResourcePool> getResourcePools()
    {return parentAssignmentRestriction.getResourcePools();}

    @Override
    public Optional<Integer> getWorkSlotIndex()
    {return parentAssignmentRestriction.getWorkSlotIndex();}

    @Override
    public Set<String> getResourceGroupIds()
    {
        return parentAssignmentRestriction.getResourceGroupIds();
    }

    @Override
    public Optional<AssignmentRestriction> getStageTaskResourceRestriction(String stageTaskId)
    {
        // Unknown stage task ids give absent rather than null.
        return Optional.fromNullable(stageTaskAssignments.get(stageTaskId));
    }

    @Override
    public Set<AssignmentResource> filterResources(Set<AssignmentResource> skillRelevantResources)
    {
        // Only the parent's filter applies here; sub-task restrictions take no part.
        return parentAssignmentRestriction.filterResources(skillRelevantResources);
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        // Union of the parent's resources and each sub-task's; the set keeps a resource shared by
        // several restrictions once.
        final Set<IWorkResource> allResources = Sets.newHashSet(parentAssignmentRestriction.getResources());
        for (final AssignmentRestriction assignmentRestriction : stageTaskAssignments.values())
        {
            allResources.addAll(assignmentRestriction.getResources());
        }
        return allResources;
    }

    private static Optional<AssignmentRestriction> create(
            AssignmentRestriction parentRestriction,
            Map<String, AssignmentRestriction> subTaskResults)
    {
        // With no sub-tasks the parent restriction is returned unchanged, not wrapped in this
        // class.
        if (subTaskResults.isEmpty())
        {
            LOGGER.debug("no sub-task restrictions");
            return Optional.of(parentRestriction);
        }
        else
        {
            // Group ids every sub-task allows; an empty result means no one group can serve them
            // all.
            final Set<String> subTaskGroupIntersection = getCommonGroups(subTaskResults.values());

            if (subTaskGroupIntersection.isEmpty())
            {
                LOGGER.debug("assignment conflict between sub-tasks");
                return Optional.absent();
            }

            // For example, a parent allowing {A,B} with sub-tasks allowing {B,C} and {B} gives
            // common {B} and available {B}; a parent allowing only {A} would give an empty set and
            // a conflict.
            final Sets.SetView<String> availableGroups = Sets.intersection(parentRestriction.getResourceGroupIds(), subTaskGroupIntersection);
            if (availableGroups.isEmpty())
            {
                LOGGER.debug("assignment conflict between sub-task(s) and parent issue");
                return Optional.absent();
            }

            // If every group the parent allows is also shared by the sub-tasks, the parent keeps its
            // own restriction. Otherwise it is narrowed to the common groups, e.g. parent {A,B,C}
            // with sub-tasks sharing {B} gives parent {B}.
            if (parentRestriction.getResourceGroupIds().size() <= availableGroups.size())
            {
                LOGGER.debug("sub-tasks do not restrict parent issue");
                return Optional.<AssignmentRestriction>of(
                        new StageTaskAwareAssignmentRestriction(parentRestriction, wrap(availableGroups, subTaskResults)));
            }
            else
            {
                LOGGER.debug("subtask(s) restrict parent issue");
                // Unlike the other branch, the parent is also wrapped with availableGroups, so
                // parent and sub-tasks are built on one group set.
                final AssignmentRestriction restricted = new GroupAssignmentRestriction(parentRestriction, availableGroups);
                return Optional.<AssignmentRestriction>of(
                        new StageTaskAwareAssignmentRestriction(restricted, wrap(availableGroups, subTaskResults)));
            }
        }
    }

    /**
     * Wraps each sub-task restriction in a GroupAssignmentRestriction over the available groups
     * under the same sub-task id; the input map is not modified.
     */
    private static Map<String, AssignmentRestriction> wrap(
            final Set<String> availableGroups,
            final Map<String, AssignmentRestriction> subTaskResults)
    {
        final Map<String, AssignmentRestriction> wrapped = Maps.newHashMap();
        for (final Map.Entry<String, AssignmentRestriction> entry : subTaskResults.entrySet())
        {
            wrapped.put(entry.getKey(), new GroupAssignmentRestriction(entry.getValue(), availableGroups));
        }
        return wrapped;
    }

    private static Set<String> getCommonGroups(Collection<AssignmentRestriction> values)
    {
        // Seeds from the first sub-task, so the collection must be non-empty, and create() calls
        // this only after checking that. Each step wraps the previous set in a Guava intersection
        // view instead of copying, and meeting the first element again leaves the set unchanged.
        // For example, {A,B} and {B,C} give {B}.
        Set<String> commonGroups = Sets.newHashSet(values.iterator().next().getResourceGroupIds());
        for (final AssignmentRestriction value : values)
        {
            commonGroups = Sets.intersection(commonGroups, value.getResourceGroupIds());
        }
        return commonGroups;
    }

    /**
     * Starts a builder for the issue with this id; sub-tasks are added with addSubTaskRestriction
     * before build().
     */
    public static Builder builder(final String id, final AssignmentTransformationResult parentRestriction)
    {return new Builder(id, parentRestriction);}

    /**
     * Builder adds one sub-task after the other. After all sub-tasks have been processed
     * the builder merges the assignment result and classification information.
     * Any conflicts are given in the result as {@link SubTaskConflictViolation}
     */
    public static class Builder
    {
        private final String id;
        private final AssignmentTransformationResult parentRestriction;
        /**
         * Sub-task id to its transformation result; adding the same id again replaces the earlier
         * entry.
         */
        private final Map<String, AssignmentTransformationResult> subTaskResults;

        Builder(final String id, final AssignmentTransformationResult parentRestriction)
        {
            this.subTaskResults = Maps.newHashMap();
            this.id = id;
            this.parentRestriction = parentRestriction;
        }

        public AssignmentTransformationResult build()
        {
            LOGGER.debug("build assignment for issue: %s", id);
            // Violations from the parent or any sub-task end the build early. The merge below
            // reads the parent's and each sub-task's restriction with Optional.get, so on that
            // path every result must carry a restriction.
            final Set<IScheduleViolation> violations = mergeViolations();
            if (!violations.isEmpty())
            {
                LOGGER.debug("transformation result contains %d violations", violations.size());
                // Warnings are merged on every path, so a failed build still reports them.
                return new AssignmentTransformationResult(violations, mergeWarnings());
            }
            else
            {
                final Optional<AssignmentRestriction> merged = create(parentRestriction.getAssignmentRestriction().get(), getSubTaskRestrictions());
                if (!merged.isPresent())
                {
                    LOGGER.debug("violations when merging sub-task assignments");
                    // A group conflict found while merging becomes a single violation for this
                    // issue id.
                    return new AssignmentTransformationResult(
                            Sets.newHashSet((IScheduleViolation) new SubTaskConflictViolation(id)),
                            mergeWarnings());
                }
                LOGGER.debug("created assignment transformation for issue: %s", id);
                // Each flag is true when the parent or any sub-task reports that kind of
                // restriction.
                return new AssignmentTransformationResult(
                        merged.get(),
                        mergeWarnings(),
                        isAnyResourceOrAssigneeRestricted(),
                        isAnyTeamRestricted());
            }
        }

        private Map<String, AssignmentRestriction> getSubTaskRestrictions()
        {
            final Map<String, AssignmentRestriction> restrictions = Maps.newHashMap();
            for (final Map.Entry<String, AssignmentTransformationResult> entry : subTaskResults.entrySet())
            {
                restrictions.put(entry.getKey(), entry.getValue().getAssignmentRestriction().get());
            }
            return restrictions;
        }

        private boolean isAnyTeamRestricted()
        {
            // Stops at the first team-restricted sub-task; with none, the parent's own flag
            // decides.
            for (final AssignmentTransformationResult subTaskResult : subTaskResults.values())
            {
                if (subTaskResult.isTeamRestricted())
                {return true;}
            }

            return parentRestriction.isTeamRestricted();
        }

        private boolean isAnyResourceOrAssigneeRestricted()
        {
            for (final AssignmentTransformationResult subTaskResult : subTaskResults.values())
            {
                if (subTaskResult.isResourceOrAssigneeRestriction())
                {return true;}
            }

            return parentRestriction.isResourceOrAssigneeRestriction();
        }

        private Set<IScheduleWarning> mergeWarnings()
        {
            // Seeded with the parent's warnings, then unioned with each sub-task's; equal warnings
            // appear once.
            final Set<IScheduleWarning> warnings = Sets.newHashSet(parentRestriction.getWarnings());
            for (final AssignmentTransformationResult subTaskResult : subTaskResults.values())
            {
                warnings.addAll(subTaskResult.getWarnings());
            }
            return warnings;
        }

        private Set<IScheduleViolation> mergeViolations()
        {
            final Set<IScheduleViolation> violations = Sets.newHashSet(parentRestriction.getViolations());
            for (final AssignmentTransformationResult subTaskResult : subTaskResults.values())
            {
                violations.addAll(subTaskResult.getViolations());
            }
            return violations;
        }

        public Builder addSubTaskRestriction(final String subIssueId, final AssignmentTransformationResult subIssueRestriction)
        {
            LOGGER.debug("add for sub issue %s: %s", subIssueId, subIssueRestriction);
            // Returns this so sub-tasks can be added in a chain before build().
            subTaskResults.put(subIssueId, subIssueRestriction);
            return this;
        }
    }
}
