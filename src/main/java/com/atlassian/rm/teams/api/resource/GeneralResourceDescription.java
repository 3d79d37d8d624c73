package com.atlassian.rm.teams.api.resource;

import com.google.common.base.Optional;

/**
 * A person's membership in a team: the hours a week the person gives the team, and the dates the person joins and
 * leaves it (UTC milliseconds).
 */
public interface GeneralResourceDescription
{
    Optional<Double> getWeeklyHours();

    /**
     * In UTC milliseconds, the same unit as a person's start and end dates.
     */
    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();
}
