package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.google.common.base.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Compares schedules of the same activity set: the one that ends earlier is better, then the one
 * that starts earlier; on a full tie the first one is kept.
 */
@Immutable
public class ActivitySetScheduleEvaluation
{
    public Optional<IActivitySetSchedule> getBetter(final Optional<IActivitySetSchedule> schedule1,
            final Optional<IActivitySetSchedule> schedule2)
    {
        // An absent schedule is worse than any present one; if both are absent, the first (absent)
        // one is returned.
        if (!schedule2.isPresent())
        {
            return schedule1;
        }
        if (!schedule1.isPresent())
        {
            return schedule2;
        }
        final IActivitySetSchedule first = schedule1.get();
        final IActivitySetSchedule second = schedule2.get();
        // With ends 10 and 10 and starts 3 and 5, the first is kept; with starts 5 and 3, the
        // second wins.
        if (second.getEnd() < first.getEnd() || (second.getEnd() == first.getEnd() && second.getStart() < first.getStart()))
        {
            return schedule2;
        }
        return schedule1;
    }
}
