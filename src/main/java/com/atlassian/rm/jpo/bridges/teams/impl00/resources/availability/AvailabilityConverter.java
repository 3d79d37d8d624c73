/*
 * Converts availability periods in both directions between this side's ResourceAvailability and
 * the team management plug-in's own ResourceAvailability type. Each direction walks the input list
 * in order and copies every entry's start date, end date and weekly hours into a new private
 * Availability, which implements both interfaces so one class serves both ways. The Optional
 * overload lets update requests pass absence through unchanged.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.resources.availability;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Copies availabilities between the team management plug-in's API and this side's.
 */
public final class AvailabilityConverter
{
    private AvailabilityConverter()
    {
    }

    /**
     * Gives a new ArrayList in input order; an empty input gives an empty list, and any id the
     * plug-in's entries carry is dropped.
     */
    public static List<ResourceAvailability> convertFromApiEntity(
            final List<com.atlassian.rm.teams.api.resource.availability.ResourceAvailability> availabilities)
    {
        final List<ResourceAvailability> result = Lists.newArrayList();
        for (final com.atlassian.rm.teams.api.resource.availability.ResourceAvailability availability : availabilities)
        {
            result.add(new Availability(availability.getStartDate(), availability.getEndDate(), availability.getWeeklyHours()));
        }
        return result;
    }

    public static List<com.atlassian.rm.teams.api.resource.availability.ResourceAvailability> convertToApiEntity(
            final List<ResourceAvailability> availabilities)
    {
        final List<com.atlassian.rm.teams.api.resource.availability.ResourceAvailability> result = Lists.newArrayList();
        // Mirror of convertFromApiEntity; for example two periods in give two new Availability
        // objects in the same order, each reporting no id.
        for (final ResourceAvailability availability : availabilities)
        {
            result.add(new Availability(availability.getStartDate(), availability.getEndDate(), availability.getWeeklyHours()));
        }
        return result;
    }

    public static Optional<List<com.atlassian.rm.teams.api.resource.availability.ResourceAvailability>> convertToApiEntity(
            final Optional<List<ResourceAvailability>> availabilities)
    {
        // Absent stays absent rather than becoming an empty list, so an update that leaves
        // availabilities out does not clear them; Optional.of of an empty list converts to a
        // present empty list.
        return availabilities.isPresent() ? Optional.of(convertToApiEntity(availabilities.get()))
                : Optional.<List<com.atlassian.rm.teams.api.resource.availability.ResourceAvailability>>absent();
    }

    /**
     * Holds copied values only; its Optional dates are the same objects as in the source entry,
     * not re-created.
     */
    private static final class Availability implements ResourceAvailability, com.atlassian.rm.teams.api.resource.availability.ResourceAvailability
    {
        private final Optional<Long> startDate;
        private final Optional<Long> endDate;
        private final double weeklyHours;

        private Availability(final Optional<Long> startDate, final Optional<Long> endDate, final double weeklyHours)
        {
            this.startDate = startDate;
            this.endDate = endDate;
            this.weeklyHours = weeklyHours;
        }

        /**
         * A copy is a new availability: it has no id.
         */
        @Override
        public Optional<Long> getId()
        {
            return Optional.absent();
        }

        @Override
        public Optional<Long> getStartDate()
        {
            return startDate;
        }

        @Override
        public Optional<Long> getEndDate()
        {
            return endDate;
        }

        @Override
        public double getWeeklyHours()
        {
            return weeklyHours;
        }
    }
}
