/*
 * A schedule warning of type ReleaseShift for one item id; the constructor only fixes that type,
 * and everything else comes from ScheduleWarning.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.WarningType;

import javax.annotation.concurrent.Immutable;

/**
 * The item's committed work slot starts before its release.
 */
@Immutable
class EpisodeStartShiftWarning extends ScheduleWarning
{
    EpisodeStartShiftWarning(final String itemId)
    {
        super(itemId, WarningType.ReleaseShift);
    }
}
