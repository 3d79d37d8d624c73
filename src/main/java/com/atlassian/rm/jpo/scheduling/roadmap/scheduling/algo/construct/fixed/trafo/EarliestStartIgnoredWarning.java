package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.WarningType;

import javax.annotation.concurrent.Immutable;

/**
 * The item's committed work slot starts before the item's earliest start.
 */
@Immutable
class EarliestStartIgnoredWarning extends ScheduleWarning
{
    /**
     * Only the item id is kept; the warning type carries what went wrong, so no slot or start
     * value is stored.
     */
    EarliestStartIgnoredWarning(final String itemId)
    {
        super(itemId, WarningType.EarliestStartIgnored);
    }
}
