/*
 * Builds one roadmap problem with the TestProblems helpers, runs the greedy scheduler on it, and
 * checks that there are no violations or warnings along with exact work totals, start and end
 * days, and length. Also supplies work, which sums the workload of an item schedule's work
 * assignments and is reused by SchedulingRulesTest.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.backlog;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.item;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.problem;
import static com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.TestProblems.scheduleOf;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;
import com.google.common.base.Optional;

import org.junit.Test;

public class GreedyRoadmapSchedulerTest
{
    /**
     * The experiments' job: a structured item with a sub-task on a sprint team, and an unstructured
     * item that depends on it.
     */
    @Test
    public void schedulesItemWithSubTaskAndItsDependent() throws Exception
    {
        // Nested item calls add items 0, 1 and 2 in turn; setParent makes item 1 a child of item
        // 0.
        final IRoadmapProblem problem = problem(
                item(item(item(backlog(), 0, BacklogDescriptionItemType.StructuredItem, 30f), 1, BacklogDescriptionItemType.SubStructuredItem, 20f)
                        .setParent(1, Optional.of(0)), 2, BacklogDescriptionItemType.UnstructuredItem, 40f),
                GroupsDescriptionGroupType.Structured, new int[] {0, 2});

        final IRoadmapSchedule schedule = GreedyRoadmapScheduler.createInstance().schedule(problem);

        assertThat(schedule.getViolations()).isEmpty();
        assertThat(schedule.getWarnings()).isEmpty();
        final IItemSchedule structured = scheduleOf(schedule, "0");
        final IItemSchedule unstructured = scheduleOf(schedule, "2");
        // 50 is item 0's own 30 plus the 20 of its sub-task, both counted in item 0's schedule.
        assertThat(work(structured)).isCloseTo(50f, within(0.05f));
        assertThat(work(unstructured)).isCloseTo(40f, within(0.05f));
        assertThat(((IUnstructuredItemSchedule) unstructured).isItemCompleted()).isTrue();
        assertThat(structured.getStart()).isEqualTo(0);
        assertThat(structured.getEnd()).isEqualTo(13);
        // The dependent starts on day 14, the day after the structured item's end on day 13.
        assertThat(unstructured.getStart()).isEqualTo(14);
        assertThat(schedule.getLength()).isEqualTo(28);
    }

    static float work(final IItemSchedule schedule)
    {
        // Sums the units of every work assignment in the schedule.
        return RmSchedulingUtils.getWorkLoadSum(schedule.getWorkAssignments());
    }
}
