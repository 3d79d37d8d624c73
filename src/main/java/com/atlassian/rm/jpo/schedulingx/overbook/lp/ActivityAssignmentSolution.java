package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

/**
 * Represents a solution for an {@link ActivityAssignmentProblem}.
 *
 */
public interface ActivityAssignmentSolution {

    int getResources();

    int getSkills();

    /**
     * @param r the resource.
     * @param s the skill.
     *
     * @return the number of FTEs of resource {@code r} assigned to {@code s}.
     */
    double getLoad(int r, int s);

    /**
     * @return the load, per resources.
     */
    double[] getResourceLoad();

    /**
     * Returns the objective value reported by the solver. In the overbooking solver this is the
     * total overbooked work.
     */
    double getValue();
}
