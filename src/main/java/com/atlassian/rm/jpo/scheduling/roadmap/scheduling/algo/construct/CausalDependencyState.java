/*
 * Tracks, while a schedule is built, which processing items have finished and over which interval,
 * and derives from that the earliest release time each item's direct prerequisites allow. Callers
 * record finishes with setFinishedItemWithSchedule and failures with setUnschedulableItem. They
 * may also override an item's computed time with updateCausalReleaseTime until that item finishes.
 * Every lookup uses the id map that initialize builds once from the dependency definition's items.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Default {@link ICausalDependencyState}. An item may start the step after its last prerequisite
 * ends, or with the latest prerequisite start when dependee starts are synchronized.
 */
class CausalDependencyState implements ICausalDependencyState
{
    private final IDependencyDefinition dependencyDefinition;
    private final ReleaseDependencyDefinition releaseDependencies;
    private final boolean syncDependeeStart;
    private final Map<String, IProcessingItem> items;
    /**
     * Finished intervals by item id; an item missing here has not finished yet.
     */
    private final Map<String, IIntegerInterval> finished = Maps.newHashMap();
    /**
     * Overrides set by updateCausalReleaseTime, which take precedence over the computed time until
     * the item finishes.
     */
    private final Map<String, Integer> continuedReleaseTimes = Maps.newHashMap();
    private final Set<String> unschedulable = Sets.newHashSet();

    private CausalDependencyState(final IDependencyDefinition dependencyDefinition, final ReleaseDependencyDefinition releaseDependencies,
            final boolean syncDependeeStart, final Map<String, IProcessingItem> items)
    {
        this.dependencyDefinition = dependencyDefinition;
        this.releaseDependencies = releaseDependencies;
        this.syncDependeeStart = syncDependeeStart;
        this.items = items;
    }

    @Override
    public Optional<Integer> getCausalReleaseTime(final String itemId)
    {
        // An override is returned at once, without looking at prerequisites.
        if (continuedReleaseTimes.containsKey(itemId))
        {
            return Optional.of(continuedReleaseTimes.get(itemId));
        }
        final IProcessingItem item = items.get(itemId);
        if (item == null)
        {
            // An id outside the dependency definition has no prerequisites and may start at 0.
            return Optional.of(0);
        }
        int releaseTime = 0;
        for (final IProcessingItem prerequisite : dependencyDefinition.getDirectPrerequisites(item))
        {
            if (releaseDependencies.isDependencyIgnored(prerequisite, item))
            {
                continue;
            }
            final IIntegerInterval schedule = finished.get(prerequisite.getId());
            if (schedule == null || unschedulable.contains(prerequisite.getId()))
            {
                // Absent means not releasable yet: a counted prerequisite is unfinished or marked
                // unschedulable, even if the other prerequisites have finished.
                return Optional.absent();
            }
            // Example: prerequisites scheduled over [2,4] and [3,6] give 7 normally (the latest
            // end plus one), and 3 when dependee starts are synchronized.
            releaseTime = Math.max(releaseTime, syncDependeeStart ? schedule.getStart() : schedule.getEnd() + 1);
        }
        return Optional.of(releaseTime);
    }

    @Override
    public void setFinishedItemWithSchedule(final String itemId, final IIntegerInterval schedule)
    {
        finished.put(itemId, schedule);
        // Finishing drops any override, so later queries for this id compute the time from its
        // prerequisites again.
        continuedReleaseTimes.remove(itemId);
    }

    @Override
    public void updateCausalReleaseTime(final String itemId, final int releaseTime)
    {
        continuedReleaseTimes.put(itemId, releaseTime);
    }

    @Override
    public void setUnschedulableItem(final String itemId)
    {
        unschedulable.add(itemId);
    }

    @Override
    public Set<String> getTransitiveDependees(final String itemId)
    {
        final IProcessingItem item = items.get(itemId);
        if (item == null)
        {
            // An unknown id has no dependees.
            return Collections.emptySet();
        }
        return RmIdentifiableUtils.getIds(dependencyDefinition.getTransitiveDependents(item));
    }

    static CausalDependencyState initialize(final IDependencyDefinition dependencyDefinition,
            final ReleaseDependencyDefinition releaseDependencies, final boolean syncDependeeStart)
    {
        return new CausalDependencyState(dependencyDefinition, releaseDependencies, syncDependeeStart,
                RmIdentifiableUtils.createIdMap(dependencyDefinition.getProcessingItems()));
    }
}
