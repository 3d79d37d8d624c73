/*
 * Compares an item's solved start with the episode's fixed start and with the item's release time.
 * It returns a new mutable set holding a shift warning, an earliest-start warning, both or
 * neither.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

@Immutable
class WarningDetector
{
    Set<IScheduleWarning> getWarnings(IProcessingItem item, FixedSlotsAssignmentSolution solution, IEpisodeSchedule scheduleToIntegrate)
    {
        Set<IScheduleWarning> warnings = Sets.newHashSet();
        // A missing fixed start falls back to Integer.MIN_VALUE, so in effect this check never
        // fires for such episodes.
        if (solution.getInterval(item.getId()).getStart() < scheduleToIntegrate.getEpisode().getFixedStartTime().or(Integer.MIN_VALUE))
        {
            warnings.add(new EpisodeStartShiftWarning(item.getId()));
        }
        if (solution.getInterval(item.getId()).getStart() < item.getReleaseTime())
        {
            warnings.add(new EarliestStartIgnoredWarning(item.getId()));
        }
        return warnings;
    }
}
