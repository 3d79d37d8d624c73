package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;

import java.util.List;
import java.util.Set;

/**
 * The result of scheduling a roadmap problem.
 */
public interface IRoadmapSchedule
{
    /**
     * The schedules in episode order.
     */
    List<IEpisodeSchedule> getEpisodeSchedules();

    /**
     * Constraints the schedule could not meet.
     */
    Set<IScheduleViolation> getViolations();

    Set<IScheduleWarning> getWarnings();

    /**
     * The number of time steps from 0 to the end of the last scheduled work, 0 when nothing is
     * scheduled.
     */
    int getLength();
}
