/*
 * Gathers the greedy run's results while it proceeds: schedules keyed by episode id, violations,
 * warnings and a count of processed items. Episodes are registered only through addIfNotKnown;
 * adding a schedule does not register its episode. The count grows by one per activity set
 * schedule, by one per unstructured schedule that completes its item, and by one plus the number
 * of dependees per violation or warning. The getters for violations, warnings and per-episode
 * schedules return the stored sets themselves.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ItemNotSchedulableViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The results of greedy scheduling so far: the item schedules per episode, and the violations and
 * warnings. Items that depend on an item that failed are reported as not schedulable.
 */
class IterativeSolutionState
{
    /**
     * Keeps the order in which episodes were first registered; getEpisodes returns them in that
     * order.
     */
    private final LinkedHashMap<String, IEpisode> episodes = Maps.newLinkedHashMap();
    private final Map<String, Set<IActivitySetSchedule>> activitySetSchedules = Maps.newHashMap();
    private final Map<String, Set<IUnstructuredItemSchedule>> unstructuredSchedules = Maps.newHashMap();
    private final Set<IScheduleViolation> violations = Sets.newHashSet();
    private final Set<IScheduleWarning> warnings = Sets.newHashSet();
    /**
     * Compared elsewhere with the number of items to tell how far the run has got; see the
     * increments below.
     */
    private int processedItemCount;

    void addIfNotKnown(final IEpisode episode)
    {
        // The first episode object stored for an id is kept; a later object with the same id is
        // ignored.
        if (!episodes.containsKey(episode.getId()))
        {
            episodes.put(episode.getId(), episode);
        }
    }

    /**
     * A null schedule (the item did not fit in the episode) is not recorded.
     */
    void addActivitySetSchedule(@Nullable final IActivitySetSchedule schedule, final IEpisode episode)
    {
        if (schedule != null)
        {
            RmUtils.addToKeyedSets(activitySetSchedules, episode.getId(), schedule);
            processedItemCount++;
        }
    }

    void addUnstructuredItemResult(@Nullable final IUnstructuredItemSchedule schedule, final IEpisode episode)
    {
        if (schedule != null)
        {
            RmUtils.addToKeyedSets(unstructuredSchedules, episode.getId(), schedule);
            // A schedule that does not complete its item is stored but not counted, so only the
            // schedule that reports completion adds to the count.
            if (schedule.isItemCompleted())
            {
                processedItemCount++;
            }
        }
    }

    /**
     * Counts the failed item and each of its dependees. Example: three dependee ids raise the
     * count by four.
     */
    void addViolations(final IScheduleViolation violation, final Set<String> dependeeIds)
    {
        violations.add(violation);
        addDependees(dependeeIds);
        processedItemCount++;
    }

    void addWarning(final IScheduleWarning warning, final Set<String> dependeeIds)
    {
        warnings.add(warning);
        addDependees(dependeeIds);
        processedItemCount++;
    }

    private void addDependees(final Set<String> dependeeIds)
    {
        for (final String dependeeId : dependeeIds)
        {
            violations.add(new ItemNotSchedulableViolation(dependeeId));
        }
        // Adds the full size of the id set, whatever the violations set does with equal entries.
        processedItemCount += dependeeIds.size();
    }

    int getProcessdItemCount()
    {
        return processedItemCount;
    }

    List<IEpisode> getEpisodes()
    {
        // A snapshot: episodes registered later do not show in the returned list.
        return ImmutableList.copyOf(episodes.values());
    }

    Set<IActivitySetSchedule> getActivitySetSchedules(final String episodeId)
    {
        // An unknown episode gives an immutable empty set; a known one gives the stored set, so
        // changing it changes this state.
        return activitySetSchedules.containsKey(episodeId) ? activitySetSchedules.get(episodeId) : Collections.<IActivitySetSchedule>emptySet();
    }

    Set<IUnstructuredItemSchedule> getUnstructuredItemSchedules(final String episodeId)
    {
        return unstructuredSchedules.containsKey(episodeId) ? unstructuredSchedules.get(episodeId)
                : Collections.<IUnstructuredItemSchedule>emptySet();
    }

    Set<IScheduleViolation> getViolations()
    {
        // The live set; additions by a caller become part of this state.
        return violations;
    }

    Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    static IterativeSolutionState createInstance()
    {
        return new IterativeSolutionState();
    }
}
