/*
 * Holds everything one scheduling run reads about a plan: its id and version, its settings, its
 * days off, its teams, persons, stages and work items. The constructor stores each argument in a
 * final field, and each getter hands back that same object. The lists are therefore shared between
 * whoever built the plan and whoever reads it; nothing here copies, checks or sorts them.
 */
package com.alnono.roadmap.common.data.entities.plans;

import com.alnono.roadmap.common.data.entities.people.SchedulingPerson;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;

import java.util.List;

/**
 * A plan as the scheduling takes it: its settings and days off (epoch milliseconds), its teams and their persons,
 * its stages and its work items. The version is the plan's version the schedule is calculated for.
 */
public class SchedulingPlan
{
    private final String id;
    /**
     * Kept as a primitive, so unlike the other fields it can never be null.
     */
    private final long schedulingVersion;
    private final SchedulingConfig planConfiguration;
    /**
     * Each entry is one day in epoch milliseconds; nothing here fixes which instant of the day or
     * which time zone is meant.
     */
    private final List<Long> nonWorkingDays;
    private final List<SchedulingTeam> teams;
    private final List<SchedulingPerson> persons;
    private final List<IStage> stages;
    private final List<SchedulingWorkItem> workItems;

    /**
     * No argument is checked, so a null list passes through and only fails when a reader uses it.
     */
    public SchedulingPlan(final String id, final long schedulingVersion, final SchedulingConfig planConfiguration, final List<Long> nonWorkingDays,
            final List<SchedulingTeam> teams, final List<SchedulingPerson> persons, final List<IStage> stages, final List<SchedulingWorkItem> workItems)
    {
        this.id = id;
        this.schedulingVersion = schedulingVersion;
        this.planConfiguration = planConfiguration;
        this.nonWorkingDays = nonWorkingDays;
        this.teams = teams;
        this.persons = persons;
        this.stages = stages;
        this.workItems = workItems;
    }

    public String getId()
    {
        return id;
    }

    public long getSchedulingVersion()
    {
        return schedulingVersion;
    }

    public SchedulingConfig getPlanConfiguration()
    {
        return planConfiguration;
    }

    public List<Long> getNonWorkingDays()
    {
        return nonWorkingDays;
    }

    public List<SchedulingTeam> getTeams()
    {
        return teams;
    }

    public List<SchedulingPerson> getPersons()
    {
        return persons;
    }

    public List<IStage> getStages()
    {
        return stages;
    }

    public List<SchedulingWorkItem> getWorkItems()
    {
        return workItems;
    }
}
