/*
 * Input for ResourceServiceBridge.createResource: which team and person to link, optional weekly
 * hours and join and leave dates, and the availability periods.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

public interface CreateResourceRequest
{
    long getTeamId();

    long getPersonId();

    Optional<Double> getWeeklyHours();

    List<ResourceAvailability> getAvailabilities();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();
}
