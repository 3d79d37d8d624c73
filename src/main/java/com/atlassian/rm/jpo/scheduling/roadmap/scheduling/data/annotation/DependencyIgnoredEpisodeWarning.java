package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * A dependency of the item was ignored because it runs against the order of the releases.
 */
@Immutable
public class DependencyIgnoredEpisodeWarning extends ScheduleWarning
{
    public DependencyIgnoredEpisodeWarning(final String itemId)
    {
        // Equal to any other warning of this class for the same item.
        super(itemId, WarningType.DependencyIgnoredRelease);
    }
}
