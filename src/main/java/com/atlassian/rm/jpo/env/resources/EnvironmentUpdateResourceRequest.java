/*
 * Declares the new weekly hours, join and leave dates, and availabilities for the resource with
 * the given id.
 */
package com.atlassian.rm.jpo.env.resources;

import com.google.common.base.Optional;

import java.util.List;

public interface EnvironmentUpdateResourceRequest
{
    long getId();

    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
