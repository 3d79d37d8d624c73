/*
 * Checks, against the real scheduling classes, how the older generation turns plan data into
 * per-day hours, work slots, velocities and waiting work. All four tests share one static plan,
 * its TimeTransformer and its work-day presence function; only the last test uses mocks, which
 * stand in for activities and their schedules. Time step 0 is Monday 1 January and each step is
 * one calendar day, so day(n) is step n - 1, as the slot starts and ends asserted below show.
 */
package com.alnono.roadmap.common.scheduling;

import com.alnono.roadmap.common.data.entities.people.SchedulingAvailability;
import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.data.entities.people.SchedulingPerson;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.people.SchedulingSprint;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.data.entities.plans.SchedulingConfig;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.rest.services.teams.velocity.PersonMappingImpl;
import com.alnono.roadmap.common.scheduling.common.TimeTransformer;
import com.alnono.roadmap.common.scheduling.retrafo.stats.bottleneck.ActivitySetWaitingFunctionCalculator;
import com.alnono.roadmap.common.scheduling.trafo.WorkDayPresenceFunctionFactory;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ResourceWorkSlotFunction;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ScrumSprintTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.LinearTeamVelocityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.UnstructuredSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyScrumWorkSlots;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The rules the older generation's scheduling rests on, in a plan that starts on Monday 2024-01-01 (time step 0)
 * with the work days Monday to Friday of 8 hours.
 */
public class OlderGenerationSchedulingRulesTest
{
    /**
     * Work days are ISO weekdays 1 to 5, Monday to Friday. The plan holds no teams, and its one
     * person, "away", is absent on day 4, Thursday 4 January, which is step 3.
     */
    private static final SchedulingPlan PLAN = new SchedulingPlan("plan", 0, new SchedulingConfig(day(1), ImmutableSet.of(1, 2, 3, 4, 5), 8, "hours", 2,
            30.0, 100), Collections.<Long>emptyList(), Collections.<SchedulingTeam>emptyList(),
            ImmutableList.of(new SchedulingPerson("away", ImmutableList.of(new SchedulingInterval(day(4), day(4))))), Collections.emptyList(),
            Collections.emptyList());
    /**
     * Maps the millisecond dates that day() builds onto time steps counted from the plan start.
     */
    private static final TimeTransformer TIME = TimeTransformer.createFromPlan(PLAN);
    /**
     * Marks which steps are work days; it is passed to each slot definition and velocity function
     * below.
     */
    private static final TimeStepPresenceFunction WORK_DAYS = WorkDayPresenceFunctionFactory.createForPlan(TIME, PLAN);

    /**
     * Each list holds indices 0 to 7, Monday to the next Monday. A 40-hour member gives 40 / 5 = 8
     * a work day, and 20 hours a week gives 20 / 5 = 4 on Monday and Tuesday, with 8 again once
     * that availability ends on day 2. Only "away" is a person in PLAN, so only that member loses
     * Thursday; "other" has no absences.
     */
    @Test
    public void aMembersHoursFollowItsAvailabilitiesPresencesAndAbsencesToTheDay()
    {
        // 20 hours a week on Monday and Tuesday, away on Thursday
        assertThat(hoursFromMondayToMonday(resource(ImmutableList.of(new SchedulingAvailability(day(1), day(2), 20.0)), "away")))
                .containsExactly(4f, 4f, 8f, 0f, 8f, 0f, 0f, 8f);
        // no hours given from Wednesday on: none from then
        assertThat(hoursFromMondayToMonday(resource(ImmutableList.of(new SchedulingAvailability(day(3), null, null)), "other")))
                .containsExactly(8f, 8f, 0f, 0f, 0f, 0f, 0f, 0f);
        // in the team from Wednesday on
        assertThat(hoursFromMondayToMonday(resource(ImmutableList.<SchedulingAvailability>of(), "other", new SchedulingInterval(day(3), null))))
                .containsExactly(0f, 0f, 8f, 8f, 8f, 0f, 0f, 8f);
        // in the team from Tuesday to Thursday only, away on Thursday
        assertThat(hoursFromMondayToMonday(resource(ImmutableList.<SchedulingAvailability>of(), "away", new SchedulingInterval(day(2), day(4)))))
                .containsExactly(0f, 8f, 8f, 0f, 0f, 0f, 0f, 0f);
    }

    /**
     * The two sprints are passed out of order, second first, yet the slots come out sorted by
     * start: the gap before the first sprint (steps 0-1), that sprint (day 3 to 9 is steps 2-8),
     * the gap up to the next (9-13), the next sprint (14-27), then 14-step slots with no id.
     */
    @Test
    public void aScrumTeamsSlotsAreItsSprintsTheGapsBetweenThemAndThenSprintsOfItsLength()
    {
        final SchedulingTeam team = new SchedulingTeam("team", null, null, false, "scrum", null, Collections.<SchedulingResource>emptyList(),
                ImmutableList.of(new SchedulingSprint("second", day(15), day(28)), new SchedulingSprint("first", day(3), day(9))));
        // The same 2 is passed for both teams; this team has a null sprint length and its
        // generated slots are 14 steps long, while the weekly team's own length of 1 gives 7-step
        // slots.
        final WorkSlotsDefinition slots = new ScrumSprintTransformer(TIME, WORK_DAYS).createWorkSlotDefinition(team, 2);

        final List<String> first = Lists.newArrayList();
        for (int index = 0; index < 6; index++)
        {
            final IWorkSlot slot = slots.getWorkSlotWithIndex(index);
            // A label reads start-end, plus a space and the id only when the slot has one, so gaps
            // and generated slots show no id.
            first.add(slot.getStart() + "-" + slot.getEnd() + slot.tryGetId().transform(id -> " " + id).or(""));
        }
        assertThat(first).containsExactly("0-1", "2-8 first", "9-13", "14-27 second", "28-41", "42-55");
        // Step 10 lies in the gap 9-13, index 2; step 45 lies in the generated slot 42-55, index
        // 5.
        assertThat(slots.getSlotOrNextForTimeStep(10).getIndex()).isEqualTo(2);
        assertThat(slots.getSlotOrNextForTimeStep(45).getIndex()).isEqualTo(5);
        // A release at step 3 falls inside slot 1 (2-8), which has already begun, and the expected
        // answer is the slot after it, index 2.
        assertThat(slots.getNextValidWorkSlotForReleaseTime(3).getIndex()).isEqualTo(2);
        // Sprint ids map back to slot indices: "second" is the fourth slot, index 3.
        assertThat(slots.tryGetWorkSlotWithId("second").get().getIndex()).isEqualTo(3);

        final SchedulingTeam weekly = new SchedulingTeam("weekly", null, null, false, "scrum", 1, Collections.<SchedulingResource>emptyList(),
                Collections.<SchedulingSprint>emptyList());
        // With no sprints, slots of 7 steps start at step 0, so index 1 spans 7-13.
        final IWorkSlot second = new ScrumSprintTransformer(TIME, WORK_DAYS).createWorkSlotDefinition(weekly, 2).getWorkSlotWithIndex(1);
        assertThat(second.getStart() + "-" + second.getEnd()).isEqualTo("7-13");
    }

    @Test
    public void aTeamsVelocityChangesBySprintAndNeverFallsBelowZero()
    {
        // Starts at 10 and adds -4 for each sprint of the weekly slot definition.
        final LinearTeamVelocityFunction velocity = new LinearTeamVelocityFunction(10f, -4f, WeeklyScrumWorkSlots.create("team", WORK_DAYS, 1), WORK_DAYS);

        // Indices 0 to 3 give 10, 10 - 4 = 6, 6 - 4 = 2, and then 2 - 4 = -2, which is held at 0.
        assertThat(ImmutableList.of(velocity.getVelocity(0), velocity.getVelocity(1), velocity.getVelocity(2), velocity.getVelocity(3)))
                .containsExactly(10f, 6f, 2f, 0f);
        // A velocity that ends at 0 does not count as a positive ending.
        assertThat(velocity.isPositiveEnding()).isFalse();
    }

    /**
     * Each activity waits on one type from its release to its end, both steps inclusive: earlier
     * adds 3 on steps 0-3 and later adds 8 on steps 2-5, so steps 2 and 3 carry 3 + 8 = 11. The
     * set lists later first, which leaves the sum unchanged.
     */
    @Test
    public void theWaitingWorkOfActivitiesThatNeedOneResourceTypeIsSummed()
    {
        final IResourceType type = mock(IResourceType.class);
        final IActivitySetSchedule set = mock(IActivitySetSchedule.class);
        final IActivitySchedule later = activity(type, 2, 5, 8f);
        final IActivitySchedule earlier = activity(type, 0, 3, 3f);
        when(set.getActivitySchedules()).thenReturn(ImmutableSet.of(later, earlier));

        assertThat(new ActivitySetWaitingFunctionCalculator().getWaitingFunctions(set).get(type))
                .hasToString("BoundedDiscreteStepFunction [[3.0, 3.0, 11.0, 11.0, 8.0, 8.0]]");
    }

    /**
     * An activity of one resource type that waits from its release to its end, with no work done.
     */
    private static IActivitySchedule activity(final IResourceType type, final int release, final int end, final float amount)
    {
        // Raw mock of the generic map; only the amount for this type is stubbed.
        final PositivePrimitivesMap<IResourceType> amounts = mock(PositivePrimitivesMap.class);
        when(amounts.get(type)).thenReturn(amount);
        final IActivity activity = mock(IActivity.class);
        when(activity.getResourceTypes()).thenReturn(ImmutableSet.of(type));
        when(activity.getPositiveTypeAmounts()).thenReturn(amounts);
        // Only activity, release time and end are stubbed; any other member returns Mockito's
        // default.
        final IActivitySchedule schedule = mock(IActivitySchedule.class);
        when(schedule.getActivity()).thenReturn(activity);
        when(schedule.getReleaseTime()).thenReturn(release);
        when(schedule.getEnd()).thenReturn(end);
        return schedule;
    }

    /**
     * A member of 40 hours a week; the person name decides whether PLAN's absence applies, and
     * with no presences given the member counts as in the team on every work day.
     */
    private static SchedulingResource resource(final List<SchedulingAvailability> availabilities, final String person,
            final SchedulingInterval... presences)
    {
        return new SchedulingResource("member", person, 40.0, availabilities, ImmutableList.copyOf(presences), Collections.<String>emptySet());
    }

    /**
     * Returns the unassigned hours of slots 0 to 7, which the assertions read as the days Monday 1
     * to Monday 8.
     */
    private static List<Float> hoursFromMondayToMonday(final SchedulingResource resource)
    {
        // Built from PLAN, so the "away" person's Thursday absence reaches the hours.
        final PersonMapping persons = PersonMappingImpl.create(ImmutableList.of(resource), PLAN);
        // create gives an Optional, and get() fails the test when no function can be made for the
        // member.
        final IWorkSlotFunction hours = ResourceWorkSlotFunction.create(resource, persons, TIME, new UnstructuredSlotsDefinition("team", WORK_DAYS)).get();
        final List<Float> days = Lists.newArrayList();
        for (int day = 0; day < 8; day++)
        {
            days.add(hours.getUnassignedWorkInWorkSlot(day));
        }
        return days;
    }

    /**
     * The start of the day of January 2024.
     */
    private static long day(final int dayOfMonth)
    {
        // Midnight UTC of that day in epoch milliseconds: day(1) is epoch day 19723 times
        // 86,400,000 ms, which is 1,704,067,200,000.
        return LocalDate.of(2024, 1, dayOfMonth).toEpochDay() * 86400000L;
    }
}
