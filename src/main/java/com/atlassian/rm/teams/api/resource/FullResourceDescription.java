package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;

import java.util.List;

/**
 * A membership with the periods in which the person gives other hours.
 */
public interface FullResourceDescription extends GeneralResourceDescription
{
    /**
     * Outside these periods, the membership's weekly hours apply.
     */
    List<ResourceAvailability> getAvailabilities();
}
