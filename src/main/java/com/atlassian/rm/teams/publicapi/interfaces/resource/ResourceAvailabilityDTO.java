package com.atlassian.rm.teams.publicapi.interfaces.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An availability of a resource: the hours a week it gives from startDate to endDate (UTC milliseconds; an open end
 * means no limit that way).
 */
public class ResourceAvailabilityDTO
{
    /**
     * Boxed so that a property missing from the JSON stays null. Start and end may be left open,
     * but create refuses a null weeklyHours.
     */
    private final Long startDate;
    private final Long endDate;
    private final Double weeklyHours;

    /**
     * Jackson builds the object through this constructor, matching the three named properties.
     */
    @JsonCreator
    public ResourceAvailabilityDTO(@JsonProperty("startDate") final Long startDate, @JsonProperty("endDate") final Long endDate,
                                   @JsonProperty("weeklyHours") final Double weeklyHours)
    {
        this.startDate = startDate;
        this.endDate = endDate;
        this.weeklyHours = weeklyHours;
    }

    public Long getStartDate()
    {
        return startDate;
    }

    public Long getEndDate()
    {
        return endDate;
    }

    public Double getWeeklyHours()
    {
        return weeklyHours;
    }
}
