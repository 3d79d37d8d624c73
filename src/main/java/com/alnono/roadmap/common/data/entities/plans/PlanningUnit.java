package com.alnono.roadmap.common.data.entities.plans;

/**
 * What a plan's estimates count: days, hours or story points.
 */
public enum PlanningUnit
{
    DAYS("days"),
    HOURS("hours"),
    /**
     * The stored name uses a hyphen, so "story-points" differs from the constant name
     * STORY_POINTS.
     */
    STORY_POINTS("story-points");

    private final String unit;

    PlanningUnit(final String unit)
    {
        this.unit = unit;
    }

    /**
     * The unit's name, as plans store it.
     */
    public String unit()
    {
        return unit;
    }
}
