package com.atlassian.rm.jpo.env.resources;

import com.google.common.base.Optional;

/**
 * The weekly hours a team member gives in a period; an open end means no limit that way.
 */
public interface ResourceAvailability
{
    Optional<Long> getStartDate();

    Optional<Long> getEndDate();

    /**
     * Never negative when built by DefaultResourceAvailability.
     */
    double getWeeklyHours();
}
