/*
 * Converts availability lists in both directions by building a DefaultResourceAvailability for
 * each element, which works because that class implements both interfaces. Each conversion keeps
 * the order and size and returns a new list.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Copies availabilities between the team management bridge and the environment, checking each.
 */
final class ResourceAvailabilityConverter
{
    private ResourceAvailabilityConverter()
    {
    }

    static List<ResourceAvailability> fromApiEntity(
            final List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> availabilities)
            throws DataValidationException
    {
        final List<ResourceAvailability> result = Lists.newArrayList();
        // The first invalid element throws DataValidationException from the constructor, so no
        // partial list is returned.
        for (final com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability availability : availabilities)
        {
            result.add(new DefaultResourceAvailability(availability.getStartDate(), availability.getEndDate(), availability.getWeeklyHours()));
        }
        return result;
    }

    static List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> toApiEntity(
            final List<ResourceAvailability> availabilities) throws DataValidationException
    {
        // The same checks run in this direction, so invalid values from the environment side are
        // caught before the bridge sees them; an empty input gives an empty list.
        final List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> result = Lists.newArrayList();
        for (final ResourceAvailability availability : availabilities)
        {
            result.add(new DefaultResourceAvailability(availability.getStartDate(), availability.getEndDate(), availability.getWeeklyHours()));
        }
        return result;
    }
}
