/*
 * Schedules ten generated problems of 200 items and five groups with the greedy scheduler, with
 * item types mixing unstructured, structured and sub items. Each run builds a fresh description,
 * converts it to a problem, and times only the schedule call. It prints the milliseconds together
 * with the violation count, warning count and schedule length. Successive runs differ because the
 * static Random in DescriptionGenerator and the one in the item and group type generators keep
 * advancing.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemGenerator;
import com.google.common.collect.Lists;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class SubTaskExperiment {

    private static final RoadmapProblemGenerator GENERATOR = new DefaultRoadmapProblemGenerator();
    private static final DescriptionGenerator DESCRIPTION_GENERATOR = new DescriptionGenerator();
    private static final IRoadmapScheduler SCHEDULER = GreedyRoadmapScheduler.createInstance();

    /**
     * Uniform item types make roughly a third of draws sub items, each attached to the nearest
     * earlier structured item.
     */
    private static final DescriptionGenerator SUBTASK_DESCRIPTION_GENERATOR =
        new DescriptionGenerator(new RandomGroupTypeGenerator(), new RandomItemTypeGenerator());

    private static final int ITEMS = 200;
    private static final int TEAMS = 5;
    private static final int RUNS = 10;

    public static void main(String[] args) throws InterruptedException {
        runs(SUBTASK_DESCRIPTION_GENERATOR);
    }

    /**
     * The list holds whole milliseconds per run, in run order; main discards it.
     */
    private static List<Long> runs(DescriptionGenerator descriptionGenerator) throws InterruptedException {
        List<Long> timesNs = Lists.newArrayList();

        for (int i = 0; i < RUNS; i++) {
            RoadmapProblemDescription description = descriptionGenerator.generateProblemDescription(ITEMS, TEAMS);
            IRoadmapProblem problem = GENERATOR.generate(description);
            long startNs = System.nanoTime();
            IRoadmapSchedule schedule = SCHEDULER.schedule(problem);
            timesNs.add((System.nanoTime() - startNs) / 1000000);
            // Reads back the entry just added so the time prints beside the schedule's evaluation.
            System.out.println("time [ms]: " + timesNs.get(timesNs.size()-1) + " - " + createEvaluationString(schedule));
        }
        return timesNs;
    }

    private static String createEvaluationString(IRoadmapSchedule schedule) {
        StringBuilder result = new StringBuilder();
        // Only the sizes of the violation and warning collections are reported, not their
        // contents, followed by the schedule length.
        result.append("violations: ").append(schedule.getViolations().size())
            .append(" warnings: ").append(schedule.getWarnings().size())
            .append(" duration: ").append(schedule.getLength());
        return result.toString();
    }

}
