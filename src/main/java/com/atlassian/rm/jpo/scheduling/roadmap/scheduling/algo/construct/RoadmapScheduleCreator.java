/*
 * createRoadMapSchedule merges the problem's violations and warnings with those of the greedy run
 * and copies the per-episode schedule sets into local maps, so the solution state is left as it
 * was. When a fixed-slots solution is given, addFixedSlotItems adds its items to these maps,
 * possibly adding episodes the greedy run never used. The episodes are then sorted by the start
 * times the backlog state reports, and one EpisodeSchedule is built per episode. The warnings of
 * each item schedule are collected into the result.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo.FixedSlotScheduleTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.EpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.RoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Builds the roadmap schedule: one episode schedule per episode that got items, in the order of
 * the episodes' starts, with the items of committed work slots integrated into their episode. The
 * violations and warnings of the problem, of the greedy run, of the fixed slots and of the item
 * schedules are all reported.
 */
class RoadmapScheduleCreator
{
    /**
     * Turns each fixed-slot item into a schedule that fits into its episode's existing schedules.
     */
    private final FixedSlotScheduleTransformer fixedSlotTransformer = new FixedSlotScheduleTransformer();

    IRoadmapSchedule createRoadMapSchedule(final IRoadmapProblem problem, final IterativeSolutionState solutionState,
            final IBacklogState backlogState, @Nullable final FixedSlotsAssignmentSolution fixedSlotsSolution)
    {
        // Copying keeps the problem's own sets unchanged by the additions below.
        final Set<IScheduleViolation> violations = Sets.newHashSet(problem.getViolations());
        violations.addAll(solutionState.getViolations());
        final Set<IScheduleWarning> warnings = Sets.newHashSet(problem.getWarnings());
        warnings.addAll(solutionState.getWarnings());

        // Starts with the greedy run's episodes in their registration order; sorting happens only
        // when the schedules are built.
        final LinkedHashMap<String, IEpisode> episodes = Maps.newLinkedHashMap();
        for (final IEpisode episode : solutionState.getEpisodes())
        {
            episodes.put(episode.getId(), episode);
        }
        final Map<String, Set<IActivitySetSchedule>> activitySetSchedules = Maps.newHashMap();
        final Map<String, Set<IUnstructuredItemSchedule>> unstructuredSchedules = Maps.newHashMap();
        for (final IEpisode episode : episodes.values())
        {
            // Copies, so that fixed-slot schedules added later do not end up in the solution
            // state's sets.
            activitySetSchedules.put(episode.getId(), Sets.newHashSet(solutionState.getActivitySetSchedules(episode.getId())));
            unstructuredSchedules.put(episode.getId(), Sets.newHashSet(solutionState.getUnstructuredItemSchedules(episode.getId())));
        }
        // Only the violations of the fixed-slots solution are merged here, not warnings.
        if (fixedSlotsSolution != null)
        {
            violations.addAll(fixedSlotsSolution.getViolations());
            addFixedSlotItems(fixedSlotsSolution, episodes, activitySetSchedules, unstructuredSchedules);
        }

        final List<IEpisodeSchedule> episodeSchedules = Lists.newArrayList();
        // Every episode in the map has entries in both schedule maps, either from the copying loop
        // or from addFixedSlotItems, so the lookups below are never null.
        for (final IEpisode episode : sortByStart(episodes.values(), backlogState))
        {
            final EpisodeSchedule episodeSchedule = new EpisodeSchedule(episode, activitySetSchedules.get(episode.getId()),
                    unstructuredSchedules.get(episode.getId()));
            // Warnings are read from the episode schedule's sets, which hold both greedy and
            // fixed-slot item schedules.
            addWarnings(episodeSchedule.getActivitySetSchedules(), warnings);
            addWarnings(episodeSchedule.getUnstructuredItemSchedules(), warnings);
            episodeSchedules.add(episodeSchedule);
        }
        return new RoadmapSchedule(episodeSchedules, violations, warnings);
    }

    /**
     * Items with a violation in their slot stay out of the schedule; an item goes into its fixed
     * episode, or its first possible one.
     */
    private void addFixedSlotItems(final FixedSlotsAssignmentSolution solution, final LinkedHashMap<String, IEpisode> episodes,
            final Map<String, Set<IActivitySetSchedule>> activitySetSchedules, final Map<String, Set<IUnstructuredItemSchedule>> unstructuredSchedules)
    {
        // Item ids of every slot violation; these items get no schedule.
        final Set<String> violatedItemIds = Sets.newHashSet();
        for (final IScheduleViolation violation : solution.getViolations())
        {
            violatedItemIds.add(violation.getItemId());
        }
        for (final IProcessingItem item : solution.getProcessingItems())
        {
            // Iterables.getFirst returns null for an item without possible episodes, and
            // fromNullable turns that into absent, so such an item is skipped.
            final Optional<IEpisode> episode = item.getFixedEpisode().or(Optional.fromNullable(Iterables.getFirst(item.getPossibleEpisodes(), null)));
            if (violatedItemIds.contains(item.getId()) || !episode.isPresent())
            {
                continue;
            }
            // An episode the greedy run gave no items gets empty sets, so the copies and the later
            // lookups work.
            if (!episodes.containsKey(episode.get().getId()))
            {
                episodes.put(episode.get().getId(), episode.get());
                activitySetSchedules.put(episode.get().getId(), Sets.<IActivitySetSchedule>newHashSet());
                unstructuredSchedules.put(episode.get().getId(), Sets.<IUnstructuredItemSchedule>newHashSet());
            }
            // Copies of the episode's current schedules, including fixed-slot items added earlier
            // in this loop, so the transformer sees what is already placed and is unaffected by
            // the addition that follows.
            final IEpisodeSchedule scheduleToIntegrate = new EpisodeSchedule(episode.get(), Sets.newHashSet(activitySetSchedules.get(episode.get().getId())),
                    Sets.newHashSet(unstructuredSchedules.get(episode.get().getId())));
            // Any type other than ActivitySet is cast to an unstructured item.
            if (ProcessingItemType.ActivitySet.equals(item.getProcessingItemType()))
            {
                RmUtils.addToKeyedSets(activitySetSchedules, episode.get().getId(),
                        fixedSlotTransformer.createActivitySetSchedule((IActivitySet) item, solution, scheduleToIntegrate));
            }
            else
            {
                RmUtils.addToKeyedSets(unstructuredSchedules, episode.get().getId(),
                        fixedSlotTransformer.createUnstructuredSchedule((IUnstructuredItem) item, solution, scheduleToIntegrate));
            }
        }
    }

    private static void addWarnings(final Set<? extends IItemSchedule> schedules, final Set<IScheduleWarning> warnings)
    {
        for (final IItemSchedule schedule : schedules)
        {
            // The warnings of all item schedules are merged into the one result set.
            warnings.addAll(schedule.getWarnings());
        }
    }

    /**
     * Episodes without a known start come last; otherwise the given order is kept.
     */
    private static List<IEpisode> sortByStart(final Iterable<IEpisode> episodes, final IBacklogState backlogState)
    {
        // Sorted on a copy, leaving the caller's collection as it is.
        final List<IEpisode> sorted = Lists.newArrayList(episodes);
        Collections.sort(sorted, new Comparator<IEpisode>()
        {
            @Override
            public int compare(final IEpisode episode1, final IEpisode episode2)
            {
                // An absent start becomes Integer.MAX_VALUE. Integer.compare cannot overflow the
                // way subtracting MAX_VALUE would. Example: starts 10, absent and 5 sort to 5, 10,
                // absent.
                return Integer.compare(backlogState.getEpisodeStartTime(episode1.getId()).or(Integer.MAX_VALUE),
                        backlogState.getEpisodeStartTime(episode2.getId()).or(Integer.MAX_VALUE));
            }
        });
        return sorted;
    }
}
