/*
 * Times the greedy scheduler on problems of growing backlog size with five groups, printing the
 * milliseconds for each size. Each size builds a fresh description and turns it into a problem,
 * and only the schedule call is timed, so generation cost is excluded. The shared
 * DescriptionGenerator's static Random keeps advancing, so each size's problem also depends on the
 * sizes generated before it.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemGenerator;

public class ItemIncreaseExperiment {

    private static final RoadmapProblemGenerator GENERATOR = new DefaultRoadmapProblemGenerator();
    private static final DescriptionGenerator DESCRIPTION_GENERATOR = new DescriptionGenerator();

    /**
     * Sizes run in this order, with one problem and one timing each.
     */
    private static final int ITEMS[] = {1000, 2000, 3000, 4000, 100000};
    private static final int TEAMS = 5;

    public static void main(String[] args) throws InterruptedException {
        long[] timesMs = new long[ITEMS.length];

        for (int i = 0; i < ITEMS.length; i++) {
            RoadmapProblemDescription description = DESCRIPTION_GENERATOR.generateProblemDescription(ITEMS[i], TEAMS);
            IRoadmapProblem problem = GENERATOR.generate(description);

            // A new scheduler instance is created per size, so each timing uses its own instance.
            IRoadmapScheduler scheduler = GreedyRoadmapScheduler.createInstance();

            long startNs = System.nanoTime();
            scheduler.schedule(problem);
            // Integer division truncates nanoseconds to whole milliseconds, so 1,999,999 ns
            // reports 1 ms.
            timesMs[i] = (System.nanoTime() - startNs) / 1000000;

            System.out.println(ITEMS[i] + " items time [ms]: " + timesMs[i]);
        }
    }
}
