package com.alnono.roadmap.common.rest.entities.people;

import javax.annotation.Nullable;

/**
 * A team's velocity settings: story points a sprint, the change from sprint to sprint, whether absences lower the
 * velocity. Null values are unset.
 */
public class RestVelocitySettings
{
    private final Double velocity;
    private final Double incrementalAdjustment;
    private final Boolean autoAdjustToAbsences;

    /**
     * Each value is boxed so it can be absent, and null means unset. Nothing is checked or
     * defaulted here; null values are passed on as they are.
     */
    public RestVelocitySettings(@Nullable final Double velocity, @Nullable final Double incrementalAdjustment, @Nullable final Boolean autoAdjustToAbsences)
    {
        this.velocity = velocity;
        this.incrementalAdjustment = incrementalAdjustment;
        this.autoAdjustToAbsences = autoAdjustToAbsences;
    }

    @Nullable
    public Double getVelocity()
    {
        return velocity;
    }

    @Nullable
    public Double getIncrementalAdjustment()
    {
        return incrementalAdjustment;
    }

    @Nullable
    public Boolean getAutoAdjustToAbsences()
    {
        return autoAdjustToAbsences;
    }
}
