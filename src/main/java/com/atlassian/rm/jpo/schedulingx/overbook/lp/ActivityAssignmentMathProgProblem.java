package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

/**
 * An adapter for {@link ActivityAssignmentProblem}.
 *
 * Coefficients are are defined as follows:
 *
 * A matrix is formed for {@link #getCoefficientsForResource(int)} and
 * {@link #getCoefficientsForSkill(int)}. The rows are the corresponding resources and skills. The columns
 * consist of all variables that have a corresponding resource/skill, in the order prescribed by
 * {@link ActivityAssignmentProblem#getVariables()}: The inner loop of the matrix iterates over the variables.
 * The outer loop iterates over the resources/skills.
 *
 * The {@link #getCoefficientsForResource(int)} matrix has one row for each resource,
 * the {@link #getCoefficientsForSkill(int)} matrix has one row per skill.
 *
 */
public class ActivityAssignmentMathProgProblem {

    private final ActivityAssignmentProblem wrapped;

    public ActivityAssignmentMathProgProblem(ActivityAssignmentProblem problem) {
        this.wrapped = problem;
    }

    public static ActivityAssignmentMathProgProblem createFrom(final ActivityAssignmentProblem problem) {
        return new ActivityAssignmentMathProgProblem(problem);
    }

    public int getSkills() {
        return wrapped.getSkills();
    }

    /**
     * Returns one row of the skill matrix with length equal to the variable count, holding 1 where
     * the variable belongs to skill s and 0 elsewhere, so the dot product with the solution vector
     * is the total work assigned to that skill.
     */
    public double[] getCoefficientsForSkill(int s) {
        double[] coefficients = new double[wrapped.getVariables().size()];
        for (int i = 0; i < coefficients.length; i++) {
            if (wrapped.isSkillInVariable(s, i)) {
                coefficients[i] = 1;
            }
        }
        return coefficients;
    }

    public int getResources() {
        return wrapped.getResources();
    }

    /**
     * Returns one row of the resource matrix with length equal to the variable count, holding 1
     * where the variable belongs to resource r and 0 elsewhere. A resource with no variables
     * yields an all-zero row.
     */
    public double[] getCoefficientsForResource(int r) {
        double[] coefficients = new double[wrapped.getVariables().size()];
        for (int i = 0; i < coefficients.length; i++) {
            if (wrapped.isVariableForResource(r, i)) {
                coefficients[i] = 1;
            }
        }
        return coefficients;
    }

    public double getAvailability(int r) {
        return wrapped.getAvailability(r);
    }

    public double getDemand(int s) {
        return wrapped.getDemand(s);
    }
}
