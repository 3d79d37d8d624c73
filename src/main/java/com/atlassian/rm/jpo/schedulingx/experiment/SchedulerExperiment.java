/*
 * Compares the greedy scheduler with RandomEnforcedActivitySetScheduler on generated problems of
 * 1000 all-structured items and five groups. For each scheduler it builds ten fresh problems,
 * times only the schedule call, and prints the schedule length with the elapsed milliseconds. Both
 * schedulers draw from the same static DescriptionGenerator, whose shared Random keeps advancing,
 * so the second scheduler sees different problems from the first.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.rand.RandomEnforcedActivitySetScheduler;
import com.google.common.collect.Lists;

import java.util.List;

public class SchedulerExperiment {

    private static final RoadmapProblemGenerator GENERATOR = new DefaultRoadmapProblemGenerator();
    /**
     * Every item is structured, so no parent links are set; group types, estimates and
     * availabilities stay random.
     */
    private static final DescriptionGenerator DESCRIPTION_GENERATOR = new DescriptionGenerator(new RandomGroupTypeGenerator(), new StructuredTypeGenerator());
    private static final IRoadmapScheduler SOLVER = GreedyRoadmapScheduler.createInstance();
    private static final IRoadmapScheduler RANDOM_ACT_SET_SCHEDULER = new RandomEnforcedActivitySetScheduler();

    private static final int ITEMS = 1000;
    private static final int TEAMS = 5;
    private static final int RUNS = 10;

    public static void main(String[] args) throws InterruptedException {
        // Return values are discarded, so results appear only in the printed output.
        runs(SOLVER);
        runs(RANDOM_ACT_SET_SCHEDULER);
    }

    /**
     * Despite its name, the list holds milliseconds, since each entry is divided by 1,000,000.
     */
    private static List<Long> runs(IRoadmapScheduler scheduler) throws InterruptedException {
        List<Long> timesNs = Lists.newArrayList();

        for (int i = 0; i < RUNS; i++) {
            RoadmapProblemDescription description = DESCRIPTION_GENERATOR.generateProblemDescription(ITEMS, TEAMS);
            IRoadmapProblem problem = GENERATOR.generate(description);
            long startNs = System.nanoTime();
            IRoadmapSchedule schedule = scheduler.schedule(problem);
            timesNs.add((System.nanoTime() - startNs) / 1000000);
            // Reads back the entry just added so it prints next to the schedule length.
            System.out.println("length: " + schedule.getLength() + " in time [ms]: " + timesNs.get(timesNs.size()-1));
        }
        return timesNs;
    }

}
