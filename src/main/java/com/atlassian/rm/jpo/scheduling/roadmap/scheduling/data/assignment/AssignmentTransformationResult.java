/*
 * Decides where one item may be scheduled. The Builder gathers restrictions and violations, and
 * build() turns them into a result that holds either a resource-pool restriction or a set of
 * violations. The Builder starts with every resource group and its resources, and each setter
 * narrows those two sets. build() then pairs each remaining group with the remaining resources it
 * owns to form pools. Violations already added take precedence over everything else. An empty pool
 * list becomes an ItemNotSchedulableViolation for the issue. Otherwise a work slot, if one was
 * set, is resolved to a slot index by one of two rules, chosen by the multi-team sprint feature
 * flag.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.feature.FeatureFlags;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ItemNotSchedulableViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ResourceGroups;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A result comes in one of two shapes: a present restriction with an empty violation set, or an
 * absent restriction with the violations that blocked it. Warnings are carried in both shapes.
 */
public class AssignmentTransformationResult
{
    private static final Log LOGGER = Log.with(AssignmentTransformationResult.class);

    private final Optional<AssignmentRestriction> restriction;
    private final Set<IScheduleViolation> violations;
    private final Set<IScheduleWarning> warnings;
    private final boolean resourceOrAssigneeRestricted;
    private final boolean jpoTeamRestricted;

    /**
     * Used on success. The restriction is wrapped in Optional.of, so it must not be null, and the
     * violation set is a fresh empty one. The warning set is stored as given, not copied.
     */
    public AssignmentTransformationResult(AssignmentRestriction restriction, Set<IScheduleWarning> warnings, boolean resourceOrAssignee, boolean jpoTeamRestricted)
    {
        this.restriction = Optional.<AssignmentRestriction>of(restriction);
        this.violations = Sets.newHashSet();
        this.warnings = warnings;
        this.resourceOrAssigneeRestricted = resourceOrAssignee;
        this.jpoTeamRestricted = jpoTeamRestricted;
    }

    /**
     * Used on failure. The restriction is absent and both restriction flags are false, whatever
     * the Builder had recorded.
     */
    public AssignmentTransformationResult(Set<IScheduleViolation> violations, Set<IScheduleWarning> warnings)
    {
        this.restriction = Optional.absent();
        this.violations = violations;
        this.warnings = warnings;
        this.resourceOrAssigneeRestricted = false;
        this.jpoTeamRestricted = false;
    }

    public Optional<AssignmentRestriction> getAssignmentRestriction()
    {
        return restriction;
    }

    /**
     * Returns the stored set itself, so changes a caller makes to it show up in this result.
     */
    public Set<IScheduleViolation> getViolations()
    {
        return violations;
    }

    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    public boolean isResourceOrAssigneeRestriction()
    {
        return this.resourceOrAssigneeRestricted;
    }

    public boolean isTeamRestricted()
    {
        return this.jpoTeamRestricted;
    }

    /**
     * Mutable, and built per item. The setters do not commute: some intersect the current sets and
     * others replace them. For example, setResources followed by restrictResourceGroups keeps only
     * the given resources inside those groups, while the reverse order keeps all the given
     * resources.
     */
    public static class Builder
    {
        private final String issueId;
        /**
         * Candidate groups. This is a private copy of the constructor's set, so setWorkSlot can
         * remove from it in place without touching the caller's set.
         */
        private Set<IResourceGroup> possibleGroups;
        /**
         * Candidate resources. Pools later intersect this with each group's own resources, so a
         * resource outside the remaining groups never reaches a pool.
         */
        private Set<IWorkResource> possibleResources;
        private Optional<String> workSlot = Optional.absent();
        /**
         * Set to true only by setResources, together with resourceOrAssigneeRestriction.
         */
        private boolean resourceRestricted = false;
        private final Set<IScheduleViolation> violations = Sets.newHashSet();
        private final Set<IScheduleWarning> warnings = Sets.newHashSet();
        private boolean resourceOrAssigneeRestriction = false;
        private boolean jpoTeamRestricted = false;
        /**
         * Read once from the flags at construction. It picks which of the two slot rules
         * createAssignmentRestriction applies.
         */
        private final boolean supportMultiTeamSprints;

        public Builder(final String issueId, final Set<IResourceGroup> allResourceGroups, FeatureFlags flags)
        {
            this.issueId = issueId;
            this.possibleGroups = Sets.newHashSet(allResourceGroups);
            this.possibleResources = ResourceGroups.getResources(allResourceGroups);
            this.supportMultiTeamSprints = flags.supportMultiTeamSprints();
        }

        public AssignmentTransformationResult build()
        {
            LOGGER.debug("create assignment restriction");
            // Violations added by callers cut the build short: no pools are computed and the
            // restriction flags are dropped.
            if (!violations.isEmpty())
            {
                LOGGER.debug("detected violations");
                return new AssignmentTransformationResult(violations, warnings);
            }

            LinkedHashSet<IResourcePool> pools = createResourcePools();

            // Pools come out empty when no remaining group shares a resource with the remaining
            // resources, for example after setResources names only people outside every candidate
            // group.
            if (pools.isEmpty())
            {
                LOGGER.debug("no assignments pools available");
                return new AssignmentTransformationResult(Sets.<IScheduleViolation>newHashSet(new ItemNotSchedulableViolation(issueId)), warnings);
            }
            else
            {
                return new AssignmentTransformationResult(createAssignmentRestriction(pools), warnings, resourceOrAssigneeRestriction, jpoTeamRestricted);
            }
        }

        private ResourcePoolAssignmentRestriction createAssignmentRestriction(LinkedHashSet<IResourcePool> pools)
        {
            if (supportMultiTeamSprints)
            {
                return createMultiTeamSprintAssignmentRestriction(pools);
            }
            else
            {
                return createLegacyAssignmentRestriction(pools);
            }
        }

        /**
         * Legacy rule: only the first pool, in sorted group order, is tied to the slot. If that
         * pool's group has no such slot, the slot is ignored and every pool is returned
         * unrestricted, even if a later group has the slot.
         */
        private ResourcePoolAssignmentRestriction createLegacyAssignmentRestriction(LinkedHashSet<IResourcePool> pools)
        {
            if (workSlot.isPresent())
            {
                LOGGER.debug("create assignment restriction with work slot");
                // Not null here, because build() calls this only with a non-empty pool set.
                IResourcePool firstPool = Iterables.getFirst(pools, null);
                Optional<IWorkSlot> slot = firstPool.getResourceGroup().tryGetWorkSlotWithId(workSlot.get());
                if (slot.isPresent())
                {
                    LOGGER.debug("create restriction for group %s and index %d", firstPool.getResourceGroup().getId(), slot.get().getIndex());
                    return new ResourcePoolAssignmentRestriction(Sets.newHashSet(firstPool), Optional.of(slot.get().getIndex()));
                }
                else
                {
                    LOGGER.warn("sprint not found for pool - assignment ignored");
                }
            }

            LOGGER.debug("create restriction without slot restriction");
            return new ResourcePoolAssignmentRestriction(pools);
        }

        /**
         * Multi-team rule: every pool whose group has the slot is eligible. If pools A and B both
         * map the slot to index 3, the restriction holds A and B with index 3. If A maps it to 3
         * and B to 5, only A with index 3 is kept, because A comes first in sorted order. If no
         * pool has the slot, a warning is logged and all pools are returned without a slot index.
         */
        private ResourcePoolAssignmentRestriction createMultiTeamSprintAssignmentRestriction(LinkedHashSet<IResourcePool> pools)
        {
            if (workSlot.isPresent())
            {
                LOGGER.debug("create assignment restriction with work slot");
                Set<IResourcePool> eligiblePools = Sets.newLinkedHashSet();
                // A linked map keeps pool order, so the fallback below picks the earliest eligible
                // pool.
                Map<IResourcePool, IWorkSlot> eligibleWorkSlots = Maps.newLinkedHashMap();
                // The size of this set tells whether all eligible pools agree on one index.
                Set<Integer> workSlotIndices = Sets.newHashSet();

                // find the common sprint index
                for (IResourcePool pool : pools)
                {
                    Optional<IWorkSlot> slot = pool.getResourceGroup().tryGetWorkSlotWithId(workSlot.get());
                    if (!slot.isPresent())
                    {
                        LOGGER.warn("sprint not found for pool - assignment ignored");
                        continue;
                    }
                    LOGGER.debug("found eligible resource pool restriction for group %s and index %d",
                        pool.getResourceGroup().getId(),
                        slot.get().getIndex());
                    eligiblePools.add(pool);
                    eligibleWorkSlots.put(pool, slot.get());
                    workSlotIndices.add(slot.get().getIndex());
                }

                if (!eligiblePools.isEmpty())
                {
                    if (workSlotIndices.size() == 1)
                    {
                        // all pools have the same index, this is what we want
                        int workSlotIndex = workSlotIndices.iterator().next();
                        LOGGER.debug("create restriction from %d pools and index %s", eligiblePools.size(), workSlotIndex);
                        return new ResourcePoolAssignmentRestriction(eligiblePools, Optional.<Integer>of(workSlotIndex));
                    }
                    // we have to make a decision - simply take the first pool
                    else if (!eligibleWorkSlots.isEmpty())
                    {
                        Map.Entry<IResourcePool, IWorkSlot> first = eligibleWorkSlots.entrySet().iterator().next();
                        Set<IResourcePool> pool = Sets.newHashSet(first.getKey());
                        Optional<Integer> slot = Optional.of(first.getValue().getIndex());
                        LOGGER.debug("create fallback restriction for group %s and index %d", first.getKey().getResourceGroup().getId(), slot.get());
                        return new ResourcePoolAssignmentRestriction(pool, slot);
                    }
                }
                LOGGER.warn("no sprints found for any of %d pool(s)/%d slot(s) - assignment ignored", eligiblePools.size(), eligibleWorkSlots.size());
            }

            LOGGER.debug("create restriction without slot restriction");
            return new ResourcePoolAssignmentRestriction(pools);
        }

        /**
         * Groups are walked in the order RmSortableUtils.sort gives, and the linked set keeps that
         * order; this is what makes the first pool in both slot rules repeatable. Each group
         * yields at most one pool, holding only the candidate resources it owns, and a group that
         * shares none is left out.
         */
        private LinkedHashSet<IResourcePool> createResourcePools()
        {
            LinkedHashSet<IResourcePool> pools = Sets.newLinkedHashSet();
            for (IResourceGroup group : RmSortableUtils.sort(possibleGroups))
            {
                // Copied because Sets.intersection returns a live view over both sets.
                Set<IWorkResource> selectedResources = Sets.newHashSet(Sets.intersection(group.getResources(), possibleResources));
                if (selectedResources.isEmpty())
                {
                    continue;
                }
                pools.add(new ResourcePool(group, selectedResources));
            }
            return pools;
        }

        /**
         * Drops every candidate group that has no slot with this id, along with the resources
         * ResourceGroups reports for those groups, then records the id for build(). Only the
         * groups present now are filtered. A later setResourceGroup replaces the group set
         * outright, so this filter does not carry over to it.
         */
        public void setWorkSlot(final String slotId)
        {
            Set<IResourceGroup> groupsWithoutSlot = Sets.newHashSet();
            for (IResourceGroup group : possibleGroups)
            {
                Optional<IWorkSlot> slot = group.tryGetWorkSlotWithId(slotId);
                if (!slot.isPresent())
                {
                    groupsWithoutSlot.add(group);
                }
            }
            possibleGroups.removeAll(groupsWithoutSlot);
            possibleResources.removeAll(ResourceGroups.getResources(groupsWithoutSlot));
            this.workSlot = Optional.of(slotId);
        }

        /**
         * Replaces the candidate groups with this single group, whatever had been removed before,
         * and keeps only the candidate resources that belong to it.
         */
        public void setResourceGroup(IResourceGroup resourceGroup)
        {
            possibleGroups = Sets.newHashSet(resourceGroup);
            possibleResources = Sets.newHashSet(Sets.intersection(possibleResources, resourceGroup.getResources()));
            this.jpoTeamRestricted = true;
        }

        /**
         * Replaces the candidate resources outright instead of intersecting, so any earlier
         * narrowing of resources is discarded. createResourcePools still limits each pool to its
         * own group's resources.
         */
        public void setResources(Set<IWorkResource> resources)
        {
            resourceOrAssigneeRestriction = true;

            possibleResources = Sets.newHashSet(resources);
            resourceRestricted = true;
        }

        /**
         * Unlike setResourceGroup, this intersects with the current groups, so a group already
         * removed cannot come back. If no group is shared and no violation was added, build()
         * returns ItemNotSchedulableViolation.
         */
        public void restrictResourceGroups(Set<IResourceGroup> resourceGroups)
        {
            possibleGroups = Sets.newHashSet(Sets.intersection(possibleGroups, resourceGroups));
            possibleResources = Sets.newHashSet(Sets.intersection(possibleResources, ResourceGroups.getResources(resourceGroups)));
            this.jpoTeamRestricted = true;
        }

        public Builder addViolation(IScheduleViolation violation)
        {
            violations.add(violation);
            return this;
        }

        public void addWarning(IScheduleWarning warning)
        {
            warnings.add(warning);
        }

        /**
         * True when at least one of the given resources is still a candidate. An empty input gives
         * false.
         */
        public boolean isValidAssigneeRestriction(Set<IWorkResource> associatedResources)
        {
            return !Sets.intersection(associatedResources, possibleResources).isEmpty();
        }

        /**
         * Compares only the slot's group id with the ids of the current candidate groups. It does
         * not look the slot up inside that group.
         */
        public boolean isWorkSlotRestrictionValid(IWorkSlot workSlot)
        {
            return RmIdentifiableUtils.getIds(possibleGroups).contains(workSlot.getGroupId());
        }

        /**
         * A read-only view of the current set. Removals made by setWorkSlot show through it, but
         * once setResourceGroup or restrictResourceGroups replaces the set, an earlier view keeps
         * showing the old one.
         */
        public Set<IResourceGroup> getPossibleGroups()
        {
            return Collections.unmodifiableSet(possibleGroups);
        }

        public boolean isResourceRestricted()
        {
            return resourceRestricted;
        }
    }
}
