package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * The dependencies between items during scheduling.
 */
interface ICausalDependencyState
{
    /**
     * The earliest start the item's prerequisites allow; absent while one of them is open.
     */
    Optional<Integer> getCausalReleaseTime(String itemId);

    /**
     * The interval is the item's whole schedule. updateCausalReleaseTime is for items with work
     * remaining.
     */
    void setFinishedItemWithSchedule(String itemId, IIntegerInterval schedule);

    /**
     * The item continues (with its remaining work) from the given time.
     */
    void updateCausalReleaseTime(String itemId, int releaseTime);

    void setUnschedulableItem(String itemId);

    /**
     * The ids of all items that depend on the item, directly or not.
     */
    Set<String> getTransitiveDependees(String itemId);
}
