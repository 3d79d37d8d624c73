/*
 * Loads one plan by numeric id through plain SQL on PortfolioDatabase and through the stage and
 * estimate persistence services, and assembles the SchedulingPlan the scheduler works on. create
 * reads the plan row, its stages and non-working days, then the teams with their resources,
 * availabilities, presences, skills and sprints. It then reads the persons behind those resources,
 * with their absences, and last the ranked work items. Persons can only be read after teams, since
 * they are found through the teams' resources.
 */
package com.alnono.roadmap.common.scheduling.entities;

import com.alnono.roadmap.common.data.entities.estimates.IEstimate;
import com.alnono.roadmap.common.data.entities.people.SchedulingAvailability;
import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.data.entities.people.SchedulingPerson;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.people.SchedulingSprint;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.plans.SchedulingConfig;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioStagePersistence;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads a plan with all the scheduling needs of it from the older generation's tables; days become the epoch
 * milliseconds of their starts (UTC).
 */
@Component
public class SchedulingPlanFactory
{
    /**
     * Takes the seconds since the epoch of the date read as a timestamp, multiplies them by 1000
     * and casts the result to bigint. For example, one day after the epoch becomes 86400000, and a
     * NULL date yields NULL; END works the same way on end_date.
     */
    private static final String START = "(EXTRACT(EPOCH FROM start_date::timestamp) * 1000)::bigint";
    private static final String END = "(EXTRACT(EPOCH FROM end_date::timestamp) * 1000)::bigint";

    private final PortfolioDatabase database;
    private final PortfolioStagePersistence stagePersistence;
    private final PortfolioEstimatePersistence estimatePersistence;

    @Autowired
    public SchedulingPlanFactory(final PortfolioDatabase database, final PortfolioStagePersistence stagePersistence,
            final PortfolioEstimatePersistence estimatePersistence)
    {
        this.database = database;
        this.stagePersistence = stagePersistence;
        this.estimatePersistence = estimatePersistence;
    }

    /**
     * The plan, or null when there is none with the id.
     */
    @Nullable
    public SchedulingPlan create(final String planId) throws PersistenceException
    {
        // A non-numeric id makes parseLong throw NumberFormatException before any query runs.
        final long id = Long.parseLong(planId);
        // Columns are read by position into an array: 0 start as Long or null, 1 work days text, 2
        // hours per day, 3 planning unit, 4 sprint weeks, 5 default velocity, 6 heuristic
        // threshold, 7 version. Here getDouble and getInt turn SQL NULL into 0.
        final Object[] plan = database.one("SELECT " + START + ", work_days, hours_per_day, planning_unit, sprint_weeks, default_velocity, "
                + "heuristic_threshold, version FROM ao_a415df_plan WHERE id = ?", rs -> new Object[] {rs.getObject(1), rs.getString(2), rs.getDouble(3),
                rs.getString(4), rs.getInt(5), rs.getDouble(6), rs.getInt(7), rs.getLong(8)}, id);
        if (plan == null)
        {
            return null;
        }
        // Parses the comma-separated work day numbers and trims the spaces. For example, "1, 2,3"
        // gives 1, 2, 3 in that order, and a repeated number is kept once.
        final Set<Integer> workDays = Sets.newLinkedHashSet();
        for (final String day : ((String) plan[1]).split(","))
        {
            workDays.add(Integer.valueOf(day.trim()));
        }
        final SchedulingConfig config = new SchedulingConfig((Long) plan[0], workDays, (Double) plan[2], (String) plan[3], (Integer) plan[4],
                (Double) plan[5], (Integer) plan[6]);
        final List<IStage> stages = Lists.newArrayList();
        // Stage ids come in id order, and each stage is loaded with its own persistence call.
        for (final String stageId : database.list("SELECT id FROM ao_a415df_stage WHERE plan_id = ? ORDER BY id", rs -> rs.getString(1), id))
        {
            stages.add(stagePersistence.get(stageId));
        }
        final List<SchedulingTeam> teams = getTeams(id);
        // Non-working days are passed as epoch milliseconds in day order.
        return new SchedulingPlan(planId, (Long) plan[7], config,
                database.list("SELECT (EXTRACT(EPOCH FROM day::timestamp) * 1000)::bigint FROM ao_a415df_non_working_day WHERE plan_id = ? ORDER BY day",
                        rs -> rs.getLong(1), id), teams, getPersons(teams), stages, getWorkItems(id));
    }

    /**
     * Reads the plan's teams in id order, each with its resources and sprints, and issues further
     * queries for each team and each resource.
     */
    private List<SchedulingTeam> getTeams(final long planId) throws PersistenceException
    {
        final List<SchedulingTeam> teams = Lists.newArrayList();
        // Velocity, incremental adjustment and sprint weeks are read with getObject, so a NULL
        // stays null instead of becoming 0. The casts expect Double, Double and Integer.
        for (final Object[] team : database.list("SELECT id, velocity, incremental_adjustment, auto_adjust_to_absences, scheduling_mode, sprint_weeks "
                + "FROM ao_a415df_team WHERE plan_id = ? ORDER BY id", rs -> new Object[] {rs.getLong(1), rs.getObject(2), rs.getObject(3),
                rs.getBoolean(4), rs.getString(5), rs.getObject(6)}, planId))
        {
            final List<SchedulingResource> resources = Lists.newArrayList();
            for (final Object[] resource : database.list("SELECT id, person_id, weekly_hours FROM ao_a415df_resource WHERE team_id = ? ORDER BY id",
                    rs -> new Object[] {rs.getLong(1), rs.getString(2), rs.getObject(3)}, team[0]))
            {
                // For each resource, weekly hours may be null, and availabilities and presences
                // come in id order with nullable bounds. Skill ids keep their sorted order in a
                // LinkedHashSet.
                resources.add(new SchedulingResource(resource[0].toString(), (String) resource[1], (Double) resource[2],
                        database.list("SELECT " + START + ", " + END + ", weekly_hours FROM ao_a415df_availability WHERE resource_id = ? ORDER BY id",
                                rs -> new SchedulingAvailability((Long) rs.getObject(1), (Long) rs.getObject(2), (Double) rs.getObject(3)), resource[0]),
                        database.list("SELECT " + START + ", " + END + " FROM ao_a415df_presence WHERE resource_id = ? ORDER BY id",
                                rs -> new SchedulingInterval((Long) rs.getObject(1), (Long) rs.getObject(2)), resource[0]),
                        Sets.newLinkedHashSet(database.list("SELECT skill_id FROM ao_a415df_resource_skill WHERE resource_id = ? ORDER BY skill_id",
                                rs -> rs.getString(1), resource[0]))));
            }
            // Sprints are ordered by start date, with id breaking ties. Their bounds are read with
            // getLong, so a NULL becomes 0.
            teams.add(new SchedulingTeam(team[0].toString(), (Double) team[1], (Double) team[2], (Boolean) team[3], (String) team[4], (Integer) team[5],
                    resources, database.list("SELECT id, " + START + ", " + END + " FROM ao_a415df_sprint WHERE team_id = ? ORDER BY start_date, id",
                            rs -> new SchedulingSprint(rs.getString(1), rs.getLong(2), rs.getLong(3)), team[0])));
        }
        return teams;
    }

    /**
     * Collects one person per distinct person id over all resources, in first-seen order, so a
     * person who appears in several teams is queried once.
     */
    private List<SchedulingPerson> getPersons(final List<SchedulingTeam> teams) throws PersistenceException
    {
        final Map<String, SchedulingPerson> persons = Maps.newLinkedHashMap();
        for (final SchedulingTeam team : teams)
        {
            for (final SchedulingResource resource : team.getResources())
            {
                if (!persons.containsKey(resource.getPersonId()))
                {
                    // The person id is parsed with Long.valueOf for the query, so it must be
                    // numeric. Absences come ordered by start date, then id.
                    persons.put(resource.getPersonId(), new SchedulingPerson(resource.getPersonId(), database.list("SELECT " + START + ", " + END
                            + " FROM ao_a415df_absence WHERE person_id = ? ORDER BY start_date, id", rs -> new SchedulingInterval(rs.getLong(1), rs.getLong(2)),
                            Long.valueOf(resource.getPersonId()))));
                }
            }
        }
        return Lists.newArrayList(persons.values());
    }

    /**
     * Reads the plan's work items ordered by rank, then id. Rank is read with getInt, so a NULL
     * rank counts as 0.
     */
    private List<SchedulingWorkItem> getWorkItems(final long planId) throws PersistenceException
    {
        final List<SchedulingWorkItem> workItems = Lists.newArrayList();
        for (final Object[] item : database.list("SELECT id, title, parent_id, rank, team_id FROM ao_a415df_work_item WHERE plan_id = ? ORDER BY rank, id",
                rs -> new Object[] {rs.getLong(1), rs.getString(2), rs.getString(3), rs.getInt(4), rs.getString(5)}, planId))
        {
            final Map<String, Double> stageEstimates = Maps.newHashMap();
            Double estimate = null;
            // An estimate row without a stage id is the item's overall estimate, and if there are
            // several such rows the last one read wins. A stage row with a null estimate is
            // skipped, so the stage map only holds actual values.
            for (final IEstimate row : estimatePersistence.getEstimates(item[0].toString()))
            {
                if (row.getStageId() == null)
                {
                    estimate = row.getEstimate();
                }
                else if (row.getEstimate() != null)
                {
                    stageEstimates.put(row.getStageId(), row.getEstimate());
                }
            }
            // Assigned resource ids and prerequisite ids go into unordered hash sets, so their
            // order carries no meaning and duplicates collapse.
            workItems.add(new SchedulingWorkItem(item[0].toString(), (String) item[1], (String) item[2], (Integer) item[3], (String) item[4],
                    Sets.newHashSet(database.list("SELECT resource_id FROM ao_a415df_work_item_resource WHERE work_item_id = ?", rs -> rs.getString(1), item[0])),
                    estimate, stageEstimates,
                    Sets.newHashSet(database.list("SELECT prerequisite_id FROM ao_a415df_dependency WHERE work_item_id = ?", rs -> rs.getString(1), item[0]))));
        }
        return workItems;
    }
}
