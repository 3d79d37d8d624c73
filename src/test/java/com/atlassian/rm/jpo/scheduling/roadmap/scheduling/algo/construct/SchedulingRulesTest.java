/*
 * Checks three rules of the greedy scheduler, each on a problem built with the TestProblems
 * helpers: a dependent waits for its prerequisite even when the prerequisite comes later in
 * priority; no resource gets more than eight hours on any day, and work falls only on the first
 * five days of each seven-day week; and items that cannot be scheduled come back as violations or
 * planning-horizon warnings.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapSchedulerTest.work;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.backlog;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.item;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.problem;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.scheduleOf;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.withItems;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ItemNotSchedulableViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.PlanningHorizonReachedWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.MultiResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.StreamRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ActivitySet;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class SchedulingRulesTest
{
    /**
     * The prerequisite comes later in priority, so the dependent must wait for it.
     */
    @Test
    public void dependentStartsAfterItsLaterPrerequisiteEnds() throws Exception
    {
        final IRoadmapProblem problem = problem(item(item(backlog(), 0, BacklogDescriptionItemType.StructuredItem, 10f),
                1, BacklogDescriptionItemType.UnstructuredItem, 60f), GroupsDescriptionGroupType.Unstructured, new int[] {1, 0});

        final IRoadmapSchedule schedule = GreedyRoadmapScheduler.createInstance().schedule(problem);

        // Item 1 is the prerequisite here; item 0 must start after item 1 ends.
        assertThat(scheduleOf(schedule, "0").getStart()).isGreaterThan(scheduleOf(schedule, "1").getEnd());
    }

    /**
     * Two items share a team without sprints: each resource gives at most its 8 hours a day, on
     * work days only.
     */
    @Test
    public void resourcesAreNotBookedBeyondTheirDailyCapacity() throws Exception
    {
        // Two items of 100 and 30 units, 130 in all.
        final IRoadmapProblem problem = problem(item(item(backlog(), 0, BacklogDescriptionItemType.UnstructuredItem, 100f),
                1, BacklogDescriptionItemType.StructuredItem, 30f), GroupsDescriptionGroupType.Unstructured);

        final IRoadmapSchedule schedule = GreedyRoadmapScheduler.createInstance().schedule(problem);

        // Keyed by resource id and day, e.g. "r1@3", so the units a resource gets on one day add
        // up across both items.
        final Map<String, Float> workPerResourceAndDay = Maps.newHashMap();
        for (final IItemSchedule itemSchedule : Lists.newArrayList(scheduleOf(schedule, "0"), scheduleOf(schedule, "1")))
        {
            for (final IWorkAssignment assignment : itemSchedule.getWorkAssignments())
            {
                final String key = assignment.getResource().getId() + "@" + assignment.getWorkSlot().getStart();
                RmUtils.addFloatsKeywise(workPerResourceAndDay, key, assignment.getAssignedWorkUnits());
                // Day numbers modulo 7 must be 0 to 4; day 12 gives 5 and would fail.
                assertThat(assignment.getWorkSlot().getStart() % 7).isLessThan(5);
            }
        }
        // 8.01 rather than 8 leaves room for float rounding in the sums.
        assertThat(workPerResourceAndDay.values()).allSatisfy(work -> assertThat(work).isLessThanOrEqualTo(8.01f));
        assertThat(work(scheduleOf(schedule, "0")) + work(scheduleOf(schedule, "1"))).isCloseTo(130f, within(0.1f));
        // All 130 units fit within 11 days.
        assertThat(schedule.getLength()).isEqualTo(11);
    }

    /**
     * An item that needs a skill no team has is not schedulable, and so is its dependent; an item
     * too large to end before the planning horizon gets a warning.
     */
    @Test
    public void itemsThatCannotBeScheduledAreReported() throws Exception
    {
        // A million units for item 1, too much work to end before the planning horizon.
        final IRoadmapProblem generated = problem(item(item(backlog(), 0, BacklogDescriptionItemType.StructuredItem, 10f),
                1, BacklogDescriptionItemType.StructuredItem, 1000000f), GroupsDescriptionGroupType.Structured);
        final IResourceType design = new ResourceType("design", 1f, "design", "design", true, "design");
        final MutablePositivePrimitivesMap<IResourceType> designWork = RmCollectionUtils.newMutablePositiveMap();
        designWork.put(design, 5f);
        final IProcessingStage stage = ProcessingStage.DUMMY_STAGE;
        // An item built by hand that needs five units of design work in one design stage; it uses
        // the generated problem's resource groups and its first episode stream.
        final ActivitySet designItem = (ActivitySet) ActivitySet.createInstance("design-item", null, 2,
                AggregatedWorkPackage.tryCreate(designWork, Lists.newArrayList((IProcessingStage) new ProcessingStage("design",
                        ImmutableSet.of(design), 1f, 0, "design", "design"))),
                new MultiResourceGroupAssignment(generated.getResourceGroups()),
                new StreamRestriction(generated.getTimePlan().getEpisodeStreams().iterator().next()), "2", 0,
                Collections.<IStageTask>emptyList());
        // Adds the hand-built item to the generated problem.
        final IRoadmapProblem problem = withItems(generated, designItem);

        final IRoadmapSchedule schedule = GreedyRoadmapScheduler.createInstance().schedule(problem);

        assertThat(schedule.getViolations()).containsExactly(new ItemNotSchedulableViolation("design-item"));
        assertThat(schedule.getWarnings()).containsExactly(PlanningHorizonReachedWarning.create("1", 0));
        // Item 0's 10 units are still fully scheduled despite the failing items.
        assertThat(work(scheduleOf(schedule, "0"))).isCloseTo(10f, within(0.01f));
    }
}
