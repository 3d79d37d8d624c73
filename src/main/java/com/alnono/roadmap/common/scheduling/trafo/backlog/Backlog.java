/*
 * Holds the processing items of a dependency definition together with the violations and warnings
 * found while building it. createInstance sorts the definition's items by ascending priority and
 * keeps them in an insertion-ordered set. Iteration over that set, and the unstructured items
 * derived from it, follow that order. The accessors for unstructured items, strictly assigned
 * items and possible episodes filter or map the set anew on each call and return fresh
 * collections.
 */
package com.alnono.roadmap.common.scheduling.trafo.backlog;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.dep.IDependencyDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * The item set and the violations are wrapped unmodifiable. The warnings set is stored as passed
 * in, without wrapping.
 */
@Immutable
class Backlog implements IBacklog {

    private final IDependencyDefinition dependencyDefinition;
    /**
     * Ordered by ascending priority. Items of equal priority keep the order of the definition's
     * set, because the sort is stable.
     */
    private final Set<IProcessingItem> processingItems;
    /**
     * Collections.unmodifiableSet is a read-only view, so later changes the creator makes to the
     * passed set still show through here.
     */
    private final Set<IScheduleViolation> violations;
    private final Set<IScheduleWarning> warnings;


    private Backlog(List<IProcessingItem> processingItems, IDependencyDefinition dependencyDefinition, Set<IScheduleViolation> violations, Set<IScheduleWarning> scheduleWarnings) {
        this.dependencyDefinition = dependencyDefinition;
        this.violations = Collections.unmodifiableSet(violations);
        // The linked set keeps the sorted order of the list.
        this.processingItems = Collections.unmodifiableSet(Sets.newLinkedHashSet(processingItems));
        this.warnings = scheduleWarnings;
    }

    @Override
    public IDependencyDefinition getDependencyDefinition() {
        return dependencyDefinition;
    }

    @Override
    public Set<IScheduleViolation> getViolations() {
        return violations;
    }

    @Override
    public Set<IProcessingItem> getProcessingItems() {
        return processingItems;
    }

    @Override
    public Set<IUnstructuredItem> getUnstructuredItems() {
        Set<IUnstructuredItem> unstructured = Sets.newLinkedHashSet();
        for (IProcessingItem processingItem : processingItems) {
            // Items are chosen by their type value and then cast, so the cast relies on items of
            // type Unstructured implementing IUnstructuredItem.
            if (processingItem.getProcessingItemType().equals(ProcessingItemType.Unstructured)) {
                unstructured.add(((IUnstructuredItem) processingItem));
            }
        }
        return unstructured;
    }

    @Override
    public Set<IScheduleWarning> getWarnings() {
        return warnings;
    }

    @Override
    public Set<IProcessingItem> getItemsWithStrictEpisodeAssignment() {
        // A plain hash set, so unlike the item set this result has no priority order.
        Set<IProcessingItem> strictlyAssignedItemIds = Sets.newHashSet();
        for (IProcessingItem item : processingItems) {
            if (item.isStrictlyAssigned()) {
                strictlyAssignedItemIds.add(item);
            }
        }
        return strictlyAssignedItemIds;
    }

    public Map<IProcessingItem, List<IEpisode>> getPossibleEpisodes() {
        Map<IProcessingItem, List<IEpisode>> possibleEpisodesMap = Maps.newHashMap();

        for (IProcessingItem item : processingItems) {
            possibleEpisodesMap.put(item, item.getPossibleEpisodes());
        }
        return possibleEpisodesMap;
    }

    static Backlog createInstance(IDependencyDefinition dependencyDefinition,
                                  Set<IScheduleViolation> violations,
                                  Set<IScheduleWarning> scheduleWarnings) {


        // Example: items with priorities 3, 1 and 2 are stored as 1, 2, 3, so lower numbers come
        // first.
        return new Backlog(sortItems(dependencyDefinition.getProcessingItems()), dependencyDefinition, violations, scheduleWarnings);
    }

    private static List<IProcessingItem> sortItems(Set<IProcessingItem> items) {
        List<IProcessingItem> itemsList = Lists.newArrayList(items);
        Collections.sort(itemsList, new Comparator<IProcessingItem>() {
            @Override
            public int compare(IProcessingItem o1, IProcessingItem o2) {
                return Ints.compare(o1.getPriority(), o2.getPriority());
            }
        });
        return itemsList;
    }
}
