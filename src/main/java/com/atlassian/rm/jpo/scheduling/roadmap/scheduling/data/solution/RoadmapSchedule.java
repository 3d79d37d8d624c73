/*
 * Holds the final roadmap result: the episode schedules in order plus violation and warning sets,
 * each copied into an immutable collection. The constructor also scans every activity set schedule
 * and unstructured item schedule of every episode once to find the latest end, and stores the
 * length derived from it, so getLength is a plain read.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IRoadmapSchedule}.
 */
@Immutable
public class RoadmapSchedule implements IRoadmapSchedule
{
    private final List<IEpisodeSchedule> episodeSchedules;
    private final Set<IScheduleViolation> violations;
    private final Set<IScheduleWarning> warnings;
    private final int length;

    public RoadmapSchedule(final List<IEpisodeSchedule> episodeSchedules, final Set<IScheduleViolation> violations,
            final Set<IScheduleWarning> warnings)
    {
        this.episodeSchedules = ImmutableList.copyOf(episodeSchedules);
        this.violations = ImmutableSet.copyOf(violations);
        this.warnings = ImmutableSet.copyOf(warnings);
        // Starting at -1 makes a roadmap with no item schedules come out at length 0. Example:
        // item ends of 4 and 9 leave lastEnd at 9 and length 10, counting time steps 0 to 9.
        int lastEnd = -1;
        for (final IEpisodeSchedule episodeSchedule : episodeSchedules)
        {
            for (final IItemSchedule schedule : episodeSchedule.getActivitySetSchedules())
            {
                lastEnd = Math.max(lastEnd, schedule.getEnd());
            }
            for (final IItemSchedule schedule : episodeSchedule.getUnstructuredItemSchedules())
            {
                lastEnd = Math.max(lastEnd, schedule.getEnd());
            }
        }
        this.length = lastEnd + 1;
    }

    @Override
    public List<IEpisodeSchedule> getEpisodeSchedules()
    {
        return episodeSchedules;
    }

    @Override
    public Set<IScheduleViolation> getViolations()
    {
        return violations;
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    @Override
    public int getLength()
    {
        return length;
    }

    @Override
    public String toString()
    {
        // The episodes part includes each episode schedule's own toString, while violations and
        // warnings are given only as counts.
        return "RoadmapSchedule [length=" + length + ", episodes=" + episodeSchedules + ", violations=" + violations.size()
                + ", warnings=" + warnings.size() + "]";
    }
}
