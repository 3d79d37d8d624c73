/*
 * Builds an UpdateResourceRequest step by step: the resource id is fixed in the constructor, each
 * setter replaces one value and returns the builder for chaining, and build() freezes the current
 * values into a new request. Fields start absent, so any value never set means no change.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

public class UpdateResourceRequestBuilder
{
    private final long id;
    private Optional<Double> weeklyHours = Optional.absent();
    private Optional<Long> joinDate = Optional.absent();
    private Optional<Long> leaveDate = Optional.absent();
    private Optional<List<ResourceAvailability>> availabilities = Optional.absent();

    public UpdateResourceRequestBuilder(final long id)
    {
        this.id = id;
    }

    public UpdateResourceRequestBuilder setWeeklyHours(final Optional<Double> weeklyHours)
    {
        this.weeklyHours = weeklyHours;
        return this;
    }

    public UpdateResourceRequestBuilder setJoinDate(final Optional<Long> joinDate)
    {
        this.joinDate = joinDate;
        return this;
    }

    public UpdateResourceRequestBuilder setLeaveDate(final Optional<Long> leaveDate)
    {
        this.leaveDate = leaveDate;
        return this;
    }

    /**
     * Unlike the other setters this takes a plain list and wraps it with fromNullable, so null
     * gives absent and clears an earlier setAvailabilities call, while an empty list stays
     * present.
     */
    public UpdateResourceRequestBuilder setAvailabilities(final List<ResourceAvailability> availabilities)
    {
        this.availabilities = Optional.fromNullable(availabilities);
        return this;
    }

    public UpdateResourceRequest build()
    {
        // Copying the fields into final locals lets the anonymous class capture them and keeps a
        // built request fixed when the builder is changed and built again; for example
        // setWeeklyHours(Optional.of(20.0)) then build() still reports 20.0 after a later
        // setWeeklyHours(Optional.absent()).
        final Optional<Double> weeklyHours = this.weeklyHours;
        final Optional<Long> joinDate = this.joinDate;
        final Optional<Long> leaveDate = this.leaveDate;
        final Optional<List<ResourceAvailability>> availabilities = this.availabilities;
        return new UpdateResourceRequest()
        {
            @Override
            public long getId()
            {
                return id;
            }

            @Override
            public Optional<Double> getWeeklyHours()
            {
                return weeklyHours;
            }

            @Override
            public Optional<Long> getJoinDate()
            {
                return joinDate;
            }

            @Override
            public Optional<Long> getLeaveDate()
            {
                return leaveDate;
            }

            @Override
            public Optional<List<ResourceAvailability>> getAvailabilities()
            {
                return availabilities;
            }
        };
    }
}
