/*
 * Runs the greedy scheduler once on a tiny problem: three items, where item 0 is structured and
 * items 1 and 2 are its sub items, plus one group of five resources. It builds the description,
 * converts it to a problem, times only the schedule call and prints the elapsed milliseconds. The
 * returned schedule is not inspected, so any check of sub-item handling relies on the scheduler's
 * own behavior or output.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemGenerator;
import com.google.common.collect.Lists;

import java.util.List;

/**
 *
 * The purpose of this test is to check the behavior on the subtasks.
 *
 */
public class SingleSubTaskTest {

    private static final RoadmapProblemGenerator GENERATOR = new DefaultRoadmapProblemGenerator();
    private static final IRoadmapScheduler SCHEDULER = GreedyRoadmapScheduler.createInstance();

    /**
     * With this type policy, item 0 becomes structured and items 1 and 2 get item 0 as their
     * parent in DescriptionGenerator.
     */
    private static final DescriptionGenerator SUBTASK_DESCRIPTION_GENERATOR =
        new DescriptionGenerator(new RandomGroupTypeGenerator(), new OneStructuredWithSubtaskGenerator());

    /**
     * With TEAMS = 1, DescriptionGenerator adds exactly five resources, with indices 0 to 4.
     */
    private static final int ITEMS = 3;
    private static final int TEAMS = 1;
    private static final int RUNS = 1;

    public static void main(String[] args) throws InterruptedException {
        runs(SUBTASK_DESCRIPTION_GENERATOR);
    }

    private static List<Long> runs(DescriptionGenerator descriptionGenerator) throws InterruptedException {
        List<Long> timesNs = Lists.newArrayList();

        // RUNS = 1, so the loop body runs once and the returned list holds a single entry.
        for (int i = 0; i < RUNS; i++) {
            RoadmapProblemDescription description = descriptionGenerator.generateProblemDescription(ITEMS, TEAMS);
            IRoadmapProblem problem = GENERATOR.generate(description);
            long startNs = System.nanoTime();
            SCHEDULER.schedule(problem);
            // Division truncates to whole milliseconds, so a schedule taking under a millisecond
            // prints 0.
            timesNs.add((System.nanoTime() - startNs) / 1000000);
            System.out.println("time [ms]: " + timesNs.get(timesNs.size()-1));
        }
        return timesNs;
    }

}
