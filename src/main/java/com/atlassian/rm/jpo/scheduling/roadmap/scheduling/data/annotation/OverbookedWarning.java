package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * The item's committed work slot holds more work than its resources' capacity, so resources are overbooked.
 */
@Immutable
public class OverbookedWarning extends ScheduleWarning
{
    public OverbookedWarning(final String itemId)
    {
        // Equal to any other OverbookedWarning for the same item.
        super(itemId, WarningType.Overbooked);
    }
}
