/*
 * Answers load queries for an assignment problem from a flat array of variable values, translating
 * each resource and skill pair into a variable index through the problem.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

public class DefaultActivityAssignmentSolution implements ActivityAssignmentSolution {
    private final double value;

    private final ActivityAssignmentProblem problem;
    private final float[] solution;

    public DefaultActivityAssignmentSolution(final float[] solution, final double value, final ActivityAssignmentProblem problem) {
        this.solution = solution;
        this.value = value;
        this.problem = problem;
    }

    @Override
    public int getResources() {
        return problem.getResources();
    }

    @Override
    public int getSkills() {
        return problem.getSkills();
    }

    @Override
    public double getLoad(int r, int s) {
        int variableIndexOrMinusOne = problem.getVariableIndexOrMinusOne(r, s);
        // Pairs that are not variables of the problem carry no load, so they read as 0 rather than
        // failing.
        if (variableIndexOrMinusOne < 0) {
            return 0;
        }
        return solution[variableIndexOrMinusOne];
    }

    @Override
    public double[] getResourceLoad() {
        // Sums every skill's load per resource; with loads 2 and 1.5 on resource 0 its entry is
        // 3.5, and a resource with no variables stays 0.
        double[] loads = new double[problem.getResources()];
        for (int r = 0; r < problem.getResources(); r++) {
            for (int s = 0; s < problem.getSkills(); s++) {
                loads[r] += getLoad(r, s);
            }
        }
        return loads;
    }

    public static ActivityAssignmentSolution create(
            float[] solution, final double value, final ActivityAssignmentProblem problem) {
        return new DefaultActivityAssignmentSolution(solution, value, problem);
    }

    @Override
    public double getValue() {
        return value;
    }

}
