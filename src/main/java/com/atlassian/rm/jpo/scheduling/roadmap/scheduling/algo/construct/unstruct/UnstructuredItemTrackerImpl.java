/*
 * Tracks how much unstructured work is still open per item while schedules are built.
 * createInstance copies each item's work demand into a mutable package keyed by item id.
 * tryGetRemaining then subtracts a schedule's work from that package and, if some stays open,
 * returns a follow-up item for the rest and marks the id as split. Because the subtraction mutates
 * the stored package, passing the same schedule twice subtracts its work twice.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.UnstructuredItem;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class UnstructuredItemTrackerImpl implements UnstructuredItemState
{
    private final Map<String, MutableAggregatedWorkPackage> openUnstructuredWork;

    /**
     * Ids for which a remainder item was created; entries are added and never removed.
     */
    private final Set<String> splitUnstructuredItemIds = Sets.newHashSet();

    UnstructuredItemTrackerImpl(Map<String, MutableAggregatedWorkPackage> openUnstructuredWork)
    {
        this.openUnstructuredWork = openUnstructuredWork;
    }

    @Override
    public boolean isSplitItem(String itemId)
    {
        return splitUnstructuredItemIds.contains(itemId);
    }

    @Override
    public Optional<IUnstructuredItem> tryGetRemaining(IUnstructuredItemSchedule schedule,
            IProcessingItem processingItem)
    {
        MutableAggregatedWorkPackage openWork = getDecreased(schedule);

        // The decrease above runs first, so even a completed schedule's work is taken off the open
        // package before this check.
        if (openWork.isEmpty() || schedule.isItemCompleted())
        {
            // no remaining work
            return Optional.absent();
        }

        // From here on isSplitItem returns true for this id.
        splitUnstructuredItemIds.add(processingItem.getId());

        // make a new item for the remaining work, it is scheduled starting
        // where the schedule stopped
        IUnstructuredItem newItem = new UnstructuredItem(
                // keep the id the same
                processingItem.getId(),
                // keep the original name
                processingItem.getTitle().orNull(),
                // keep the original priority
                processingItem.getPriority(),
                // update the ready timestamp to the end of the current
                // schedule
                schedule.getEnd(),
                // map to an immutable package
                openWork.toImmutable(),
                // copy the other properties
                processingItem.getAssignmentRestriction(), processingItem,
                processingItem.getSortKey());

        return Optional.of(newItem);
    }

    private MutableAggregatedWorkPackage getDecreased(IUnstructuredItemSchedule schedule)
    {
        // A schedule id that was not among the items given to createInstance returns null here,
        // and the decrease call then throws NullPointerException.
        MutableAggregatedWorkPackage openWork = openUnstructuredWork.get(schedule.getId());

        openWork.decrease(schedule.getAggregatedWorkPackage());

        return openWork;
    }

    public static UnstructuredItemState createInstance(Collection<IUnstructuredItem> unstructuredItems)
    {
        return new UnstructuredItemTrackerImpl(getMutableWorkPackages(unstructuredItems));
    }

    private static Map<String, MutableAggregatedWorkPackage> getMutableWorkPackages(
            Collection<IUnstructuredItem> unstructuredItems)
    {
        Map<String, MutableAggregatedWorkPackage> packageMap = Maps.newHashMap();

        for (IUnstructuredItem item : unstructuredItems)
        {
            // Items sharing an id overwrite each other, so only the last such item's demand is
            // tracked.
            packageMap.put(item.getId(), MutableAggregatedWorkPackage.createInstance(item.getWorkDemand()));
        }

        return packageMap;
    }
}
