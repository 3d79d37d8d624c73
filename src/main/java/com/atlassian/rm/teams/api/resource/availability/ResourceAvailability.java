package com.atlassian.rm.teams.api.resource.availability;

import com.google.common.base.Optional;

/**
 * The hours a week a team member gives in a period (UTC milliseconds; an open end means no limit that way); its id
 * once it is stored.
 */
public interface ResourceAvailability
{
    Optional<Long> getId();

    Optional<Long> getStartDate();

    Optional<Long> getEndDate();

    /**
     * These hours replace the membership's weekly hours while the period lasts.
     */
    double getWeeklyHours();
}
