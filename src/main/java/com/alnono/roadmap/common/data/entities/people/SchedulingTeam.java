package com.alnono.roadmap.common.data.entities.people;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A team of a plan as the scheduling sees it: its velocity settings (story points a sprint, the change from sprint
 * to sprint, whether absences lower it), how it works (scrum in sprints of some weeks, or kanban), its members and
 * its defined sprints.
 */
public class SchedulingTeam implements ITeam
{
    /**
     * The only mode the class names. Any other value, null included, makes isKanban false.
     */
    public static final String KANBAN = "kanban";

    private final String id;
    /**
     * Story points a sprint. It is null when the team has none, and SchedulingConfig then holds
     * the default.
     */
    private final Double velocity;
    private final Double incrementalAdjustment;
    private final boolean autoAdjustToAbsences;
    private final String schedulingMode;
    /**
     * Boxed so that null can stand for the plan's length,
     * SchedulingConfig.getGlobalSprintLength().
     */
    private final Integer sprintLength;
    private final List<SchedulingResource> resources;
    private final List<SchedulingSprint> sprints;

    public SchedulingTeam(final String id, @Nullable final Double velocity, @Nullable final Double incrementalAdjustment,
            final boolean autoAdjustToAbsences, final String schedulingMode, @Nullable final Integer sprintLength,
            final List<SchedulingResource> resources, final List<SchedulingSprint> sprints)
    {
        this.id = id;
        this.velocity = velocity;
        this.incrementalAdjustment = incrementalAdjustment;
        this.autoAdjustToAbsences = autoAdjustToAbsences;
        this.schedulingMode = schedulingMode;
        this.sprintLength = sprintLength;
        this.resources = resources;
        this.sprints = sprints;
    }

    @Override
    public String getId()
    {
        return id;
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

    public boolean isAutoAdjustToAbsences()
    {
        return autoAdjustToAbsences;
    }

    public boolean isKanban()
    {
        // The constant comes first, so a null mode gives false instead of a NullPointerException.
        return KANBAN.equals(schedulingMode);
    }

    /**
     * The weeks of a sprint, null for the plan's.
     */
    @Nullable
    public Integer getSprintLength()
    {
        return sprintLength;
    }

    public List<SchedulingResource> getResources()
    {
        return resources;
    }

    public List<SchedulingSprint> getSprints()
    {
        return sprints;
    }

    @Override
    public String toString()
    {
        // Prints only the id and leaves out the members and sprints.
        return "SchedulingTeam [" + id + "]";
    }
}
