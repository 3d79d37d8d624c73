/*
 * Doubles the variable space of an assignment problem so that each resource-skill variable has a
 * within-availability copy at index i and an overbooked copy at index i+n, where n is the wrapped
 * variable count. Resource rows cover only the first copies, skill rows cover both, and the
 * objective counts only the second copies.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

/**
 * An adapter for {@link ActivityAssignmentProblem}.
 *
 * Every variable of the wrapped problem appears twice: the first half of the variables holds the work
 * within the availability of a resource, the second half holds the overbooked work.
 */
public class OverbookedAssignmentMathProgProblem {

    private final ActivityAssignmentMathProgProblem wrapped;
    private final double[] overbookedCoefficients;

    private OverbookedAssignmentMathProgProblem(
            ActivityAssignmentMathProgProblem assignmentMathProgProblem, final double[] overbookedCoefficients) {
        this.wrapped = assignmentMathProgProblem;
        this.overbookedCoefficients = overbookedCoefficients;
    }

    public static OverbookedAssignmentMathProgProblem createFrom(final ActivityAssignmentProblem problem) {
        ActivityAssignmentMathProgProblem assignmentMathProgProblem = ActivityAssignmentMathProgProblem.createFrom(problem);
        return new OverbookedAssignmentMathProgProblem(assignmentMathProgProblem,
                initOverbookedCoefficients(problem.getVariables().size()));
    }

    /**
     * For n = 3 the result is 0,0,0,1,1,1, so minimizing it minimizes the total overbooked work.
     */
    private static double[] initOverbookedCoefficients(final int originalVariables) {
        double[] coefficients = new double[originalVariables * 2];
        for (int i = originalVariables; i < coefficients.length; i++) {
            coefficients[i] = 1;
        }
        return coefficients;
    }

    public int getSkills() {
        return wrapped.getSkills();
    }

    public double getDemand(int s) {
        return wrapped.getDemand(s);
    }

    public double getAvailability(int r) {
        return wrapped.getAvailability(r);
    }

    public int getResources() {
        return wrapped.getResources();
    }

    public double[] getOverbookedWorkCoefficients() {
        return overbookedCoefficients;
    }

    /**
     * The copy leaves the upper half zero, so a resource's availability limits only its
     * within-availability work and its overbooked work is not bounded by it.
     */
    public double[] getCoefficientsForLimitedWork(final int r) {
        double[] originalCoefficients = wrapped.getCoefficientsForResource(r);
        double[] coefficients = new double[overbookedCoefficients.length];
        System.arraycopy(originalCoefficients, 0, coefficients, 0, originalCoefficients.length);
        return coefficients;
    }

    /**
     * Both halves carry the same 1s, so a skill's demand can be met by any mix of
     * within-availability and overbooked work; for a single variable the row is 1,1.
     */
    public double[] getCoefficientsForSkill(int s) {
        double[] originalCoefficients = wrapped.getCoefficientsForSkill(s);
        double[] coefficients = new double[overbookedCoefficients.length];
        System.arraycopy(originalCoefficients, 0, coefficients, 0, originalCoefficients.length);
        System.arraycopy(originalCoefficients, 0, coefficients, originalCoefficients.length, originalCoefficients.length);
        return coefficients;
    }
}
