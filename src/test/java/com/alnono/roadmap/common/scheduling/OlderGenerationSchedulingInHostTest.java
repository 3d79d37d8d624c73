/*
 * Integration tests that seed a host database with SQL, start a Launcher once for the class, and
 * run the velocity handler and scheduling calculations through beans taken from it. The
 * @BeforeClass method sets the schema property, flushes, and builds a story-points plan. That plan
 * has a non-working day, a Scrum team with members of 40 and 20 hours (the second away for a
 * week), and an empty team. Later tests insert their own plans while the host runs and read them
 * back by id. The static fields hold ids as strings, the form the entity contexts take. Anything
 * that calls handler(), velocitySettings() or calculate() needs the launcher started.
 */
package com.alnono.roadmap.common.scheduling;

import com.alnono.roadmap.common.data.entities.people.ITeam;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.handlers.EntityContext;
import com.alnono.roadmap.common.rest.common.EntityNotFoundException;
import com.alnono.roadmap.common.rest.entities.RestDoubleArray;
import com.alnono.roadmap.common.rest.entities.people.RestVelocitySettings;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSlotBottleneck;
import com.alnono.roadmap.common.rest.entities.scheduling.RestWorkItemSchedule;
import com.alnono.roadmap.common.rest.services.teams.velocity.TeamVelocityServiceHandler;
import com.alnono.roadmap.common.scheduling.entities.SchedulingPlanFactory;
import com.alnono.roadmap.common.scheduling.trafo.NoEstimatedWorkItemsDefinedException;
import com.atlassian.rm.jpo.scheduling.util.graph.CyclesDetectedException;
import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.StandinActiveObjects;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The older generation's scheduling jobs through the plug-in's context (schema standin_test), on plans that start on
 * Monday 2024-01-01 with the work days Monday to Friday.
 */
public class OlderGenerationSchedulingInHostTest
{
    private static Launcher launcher;
    private static String velocityPlan;
    private static String scrumTeam;
    private static String emptyTeam;

    @BeforeClass
    public static void host() throws Exception
    {
        // This is set first, before the flush and every insert below.
        System.setProperty("standin.db.schema", "standin_test");
        new StandinActiveObjects().flushAll();
        // a day off in the second sprint; a member of 20 hours a week is away the second week of the first sprint
        final long plan = plan("story-points");
        velocityPlan = String.valueOf(plan);
        // 2024-01-17 is a Wednesday in the second two-week sprint, so that sprint has 9 of its 10
        // work days.
        Sql.update("INSERT INTO ao_a415df_non_working_day (plan_id, day) VALUES (?, DATE '2024-01-17')", plan);
        // RETURNING id gives back the new row's id.
        final long team = Sql.insert("INSERT INTO ao_a415df_team (plan_id, title) VALUES (?, 'Scrum') RETURNING id", plan);
        scrumTeam = String.valueOf(team);
        // A team with no members, used for the absence case and for the settings test.
        emptyTeam = String.valueOf(Sql.insert("INSERT INTO ao_a415df_team (plan_id, title) VALUES (?, 'Nobody') RETURNING id", plan));
        member(team, 40);
        // The absence covers Monday to Friday, 2024-01-08 to 2024-01-12. At 4 hours a day, that
        // takes 20 hours out of the first sprint.
        Sql.update("INSERT INTO ao_a415df_absence (person_id, start_date, end_date) VALUES (?, DATE '2024-01-08', DATE '2024-01-12')", member(team, 20));
        // The host starts only after the seed data is in place.
        launcher = new Launcher();
        launcher.start();
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    @Test
    public void theVelocityForecastSplitsTheTeamsVelocityOverItsSprintsWithAndWithoutAbsences() throws Exception
    {
        // the plan's 30 points a sprint, 9 of 10 work days in the second sprint; the absent member misses 20 of the
        // team's 120 hours in the first
        assertThat(forecast(scrumTeam, false)).containsExactly(30, 27, 30);
        // With absences, the first sprint loses 20 of the team's 120 hours: 30 × 100 / 120 = 25.
        // The second sprint is 30 × 9 / 10 = 27 either way.
        assertThat(forecast(scrumTeam, true)).containsExactly(25, 27, 30);
        // With no members there is no absence to adjust for, so the forecast equals the unadjusted
        // one.
        assertThat(forecast(emptyTeam, true)).containsExactly(30, 27, 30);

        // An unknown team id makes forecast throw, whereas an unknown plan id gives a 400 response
        // instead.
        assertThatThrownBy(() -> forecast("0", false)).isInstanceOf(EntityNotFoundException.class);
        assertThat(handler().getVelocityForecast(new EntityContext<ITeam>("0", scrumTeam), 3, null, null, false).getStatus()).isEqualTo(400);
    }

    @Test
    public void velocitySettingsSetOnATeamAreWhatTheSchedulingReads() throws Exception
    {
        final EntityContext<ITeam> team = new EntityContext<ITeam>(velocityPlan, emptyTeam);

        // The three values come back as velocity 12.0, incremental adjustment 1.5 and auto-adjust
        // true, in the order velocitySettings prints them.
        assertThat(handler().setVelocitySettings(team, new RestVelocitySettings(12.0, 1.5, true)).getStatus()).isEqualTo(200);
        assertThat(velocitySettings()).isEqualTo("12.0 1.5 true");

        // Null settings clear the stored values, so velocity and adjustment read as null and
        // auto-adjust as false.
        assertThat(handler().setVelocitySettings(team, null).getStatus()).isEqualTo(200);
        assertThat(velocitySettings()).isEqualTo("null null false");
    }

    @Test
    public void aPlansScheduleFollowsTheDependenciesAndTheTeamsCapacity() throws Exception
    {
        // a kanban team of one member (8 hours a day) away on Thursday and Friday; W2 ranks before W1 but depends on
        // it, W3 depends on the epic whose child W4 ranks first
        final long plan = plan("days");
        // Only this team sets scheduling_mode; the other teams take the column's default.
        final long team = Sql.insert("INSERT INTO ao_a415df_team (plan_id, title, scheduling_mode) VALUES (?, 'Kanban', 'kanban') RETURNING id", plan);
        // A 40-hour member works 8 hours a day and is away Thursday and Friday of the first week.
        Sql.update("INSERT INTO ao_a415df_absence (person_id, start_date, end_date) VALUES (?, DATE '2024-01-04', DATE '2024-01-05')", member(team, 40));
        // The arguments are parent, rank and estimate. The epic has no estimate, and W4 is its
        // only child.
        final long w1 = item(plan, team, null, 2, 2.0);
        final long w2 = item(plan, team, null, 1, 1.0);
        final long epic = item(plan, team, null, 0, null);
        final long w3 = item(plan, team, null, 3, 1.0);
        final long w4 = item(plan, team, epic, 0, 1.0);
        Sql.update("INSERT INTO ao_a415df_dependency (work_item_id, prerequisite_id) VALUES (?, ?), (?, ?)", w2, w1, w3, epic);

        final RestSchedulingSolution solution = calculate(plan, false);

        // Ends fall on the day after the last worked day. W4 (1 day) takes Monday and W1 (2 days)
        // Tuesday to Wednesday. The absence covers Thursday and Friday. W2, which waits for W1 and
        // ranks ahead of W3, takes the next Monday, and W3 the Tuesday after.
        assertThat(schedules(solution)).containsExactlyInAnyOrder(w1 + " 2024-01-02 2024-01-04", w2 + " 2024-01-08 2024-01-09", w3 + " 2024-01-09 2024-01-10",
                w4 + " 2024-01-01 2024-01-02");
        // Five assignments, as many as the items inserted for this plan, the epic included.
        assertThat(solution.getAssignments()).hasSize(5).allMatch(assignment -> assignment.getResourceId() != null);
        // on Monday W1's 16 hours wait for the member, who does W4 then
        final RestSlotBottleneck monday = solution.getBottlenecks().get(0);
        assertThat(day(monday.getStart()) + " " + monday.getEligibleWork()).isEqualTo("2024-01-01 {dummy=16.0}");
    }

    @Test
    public void aPlanWithoutEstimatesACycleOrACancelledCalculationGivesTheCodesExceptions() throws Exception
    {
        // This plan's unit is hours; no estimate exists yet.
        final long plan = plan("hours");
        final long team = Sql.insert("INSERT INTO ao_a415df_team (plan_id, title) VALUES (?, 'Scrum') RETURNING id", plan);
        member(team, 40);
        final long a = item(plan, team, null, 0, null);
        final long b = item(plan, team, null, 1, null);
        // Neither item has an estimate, so the calculation fails before scheduling.
        assertThatThrownBy(() -> calculate(plan, false)).isInstanceOf(NoEstimatedWorkItemsDefinedException.class);

        Sql.update("INSERT INTO ao_a415df_estimate (work_item_id, estimate) VALUES (?, 4), (?, 4)", a, b);
        // With estimates in place, a handler that reports cancellation makes the run throw
        // InterruptedException.
        assertThatThrownBy(() -> calculate(plan, true)).isInstanceOf(InterruptedException.class);

        // Each item now depends on the other, and the error lists both ids as strings.
        Sql.update("INSERT INTO ao_a415df_dependency (work_item_id, prerequisite_id) VALUES (?, ?), (?, ?)", a, b, b, a);
        assertThatThrownBy(() -> calculate(plan, false)).isInstanceOf(CyclesDetectedException.class)
                .satisfies(e -> assertThat(((CyclesDetectedException) e).getItemIds()).containsOnly(String.valueOf(a), String.valueOf(b)));
    }

    private static long plan(final String unit) throws Exception
    {
        // Every plan starts on Monday 2024-01-01; only the planning unit varies.
        return Sql.insert("INSERT INTO ao_a415df_plan (title, planning_unit, start_date) VALUES ('Roadmap', ?, DATE '2024-01-01') RETURNING id", unit);
    }

    /**
     * A new person in the team for the given hours a week; the person's id.
     */
    private static long member(final long team, final double weeklyHours) throws Exception
    {
        // The person row comes first. The resource row then links it to the team with its weekly
        // hours, and the person's id is what absence rows reference.
        final long person = Sql.insert("INSERT INTO ao_a415df_person (title) VALUES ('Member') RETURNING id");
        Sql.update("INSERT INTO ao_a415df_resource (person_id, team_id, weekly_hours) VALUES (?, ?, ?)", person, team, weeklyHours);
        return person;
    }

    private static long item(final long plan, final long team, final Long parent, final int rank, final Double estimate) throws Exception
    {
        // A null parent makes a top-level item, and a lower rank comes first.
        final long item = Sql.insert("INSERT INTO ao_a415df_work_item (plan_id, title, team_id, parent_id, rank) VALUES (?, 'Work', ?, ?, ?) RETURNING id",
                plan, team, parent, rank);
        // No estimate row is written for a null estimate, as with the epic.
        if (estimate != null)
        {
            Sql.update("INSERT INTO ao_a415df_estimate (work_item_id, estimate) VALUES (?, ?)", item, estimate);
        }
        return item;
    }

    private static TeamVelocityServiceHandler handler()
    {
        return launcher.getBean(TeamVelocityServiceHandler.class);
    }

    private static List<Integer> forecast(final String team, final boolean adjustToAbsences) throws Exception
    {
        // Asks for three sprints; the last argument decides whether absences reduce the forecast.
        final Response response = handler().getVelocityForecast(new EntityContext<ITeam>(velocityPlan, team), 3, null, null, adjustToAbsences);
        final List<Integer> velocities = Lists.newArrayList();
        for (final double velocity : ((RestDoubleArray) response.getEntity()).getValues())
        {
            // Rounding lets the assertions compare whole points, for example 27.0 becomes 27.
            velocities.add((int) Math.round(velocity));
        }
        return velocities;
    }

    private static String velocitySettings() throws Exception
    {
        // The scheduling plan is rebuilt from stored data on each call, so it reflects the latest
        // setVelocitySettings.
        for (final SchedulingTeam team : launcher.getBean(SchedulingPlanFactory.class).create(velocityPlan).getTeams())
        {
            if (team.getId().equals(emptyTeam))
            {
                return team.getVelocity() + " " + team.getIncrementalAdjustment() + " " + team.isAutoAdjustToAbsences();
            }
        }
        throw new AssertionError("no team " + emptyTeam);
    }

    private static RestSchedulingSolution calculate(final long plan, final boolean cancelled) throws Exception
    {
        // A fresh plan is built from the database for each run. The handler's cancelled() answers
        // with the fixed flag, and heartbeat does nothing.
        return new LocalCalculationProcess(launcher.getBean(SchedulingPlanFactory.class).create(String.valueOf(plan)), "calculation", 1825,
                new CalculationVitalityHandler()
                {
                    @Override
                    public boolean cancelled(final String calculationId)
                    {
                        return cancelled;
                    }

                    @Override
                    public void heartbeat(final String calculationId)
                    {
                    }
                }).execute().getSolution();
    }

    private static List<String> schedules(final RestSchedulingSolution solution)
    {
        final List<String> schedules = Lists.newArrayList();
        for (final RestWorkItemSchedule schedule : solution.getWorkItems())
        {
            schedules.add(schedule.getWorkItemId() + " " + day(schedule.getStart()) + " " + day(schedule.getEnd()));
        }
        return schedules;
    }

    private static LocalDate day(final long instant)
    {
        // Flooring by the milliseconds in a day gives the UTC date. For example, 1704067200000 /
        // 86400000 = 19723, which is 2024-01-01. floorDiv rounds instants before the epoch down as
        // well.
        return LocalDate.ofEpochDay(Math.floorDiv(instant, 86400000L));
    }
}
