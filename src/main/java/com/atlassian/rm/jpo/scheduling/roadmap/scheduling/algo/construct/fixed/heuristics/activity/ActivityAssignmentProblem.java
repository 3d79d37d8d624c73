package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import java.util.List;

/**
 * A capacity constraint linear problem: The demand of /skills/ can be satisfied by /resources/.
 * Every resource has a certain availability. Every resource can not be assigned more than its availability.
 * The result shall be an assignment of resources to skills, which satisfies the constraints.
 *
 * The problem is solved in the space of all possible combinations of resources and skills (n*k possibilities).
 * Only those combinations where the resource-skill assignment is defined are considered. If a resources does
 * not have a skill relevant for a certain activity, that resource-skill variable does not exist.
 *
 */
public interface ActivityAssignmentProblem {

    /**
     * @return the resource-skill-problem-space: All search variables exist in this collection.
     */
    List<ResourceSkillVariable> getVariables();

    /**
     * @return the number of skills required.
     */
    int getSkills();

    /**
     * @param skill must be less than {@link #getSkills()}
     * @return the demand for {@code skill}
     */
    double getDemand(int skill);

    /**
     * @param resource must be less than {@link #getResources()}
     * @return the number of FTEs resource has available.
     */
    double getAvailability(int resource);

    /**
     * @param variable a {@link ResourceSkillVariable} of this problem.
     *
     * @return the upper bound of {@code variable}.
     */
    double getUpperBound(ResourceSkillVariable variable);

    /**
     * @param resource the index of the resource.
     * @param skill the index of the skill.
     *
     * @return the upper bound of the variable for {@code resource} and {@code skill}.
     */
    double getUpperBound(int resource, int skill);

    /**
     * Returns the number of resources. Variables only exist for pairs where the resource has the
     * skill and both availability and demand are positive, so this can exceed the resources that
     * appear in variables.
     */
    int getResources();

    /**
     * Returns true if variable index i belongs to skill s. The index i must be less than the size
     * of getVariables().
     */
    boolean isSkillInVariable(int s, int i);

    boolean isVariableForResource(int resource, int variable);

    /**
     * Returns the position of the variable for this resource and skill in getVariables(), or -1
     * when no such variable exists.
     */
    int getVariableIndexOrMinusOne(int resource, int skill);

}
