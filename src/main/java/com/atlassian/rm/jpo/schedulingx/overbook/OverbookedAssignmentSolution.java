package com.atlassian.rm.jpo.schedulingx.overbook;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;

import java.util.Set;

/**
 * Provides access to a solution that may violate some constraints.
 */
public interface OverbookedAssignmentSolution
{
    /**
     * @param variable the decision variable
     * @return the assigned work
     */
    @Deprecated
    double getAssignedWork(ActivityResourceSkillVariable variable);

    /**
     * @param a the activity index
     * @param r the resource index
     * @param s the skill index
     * @return the assigned work
     */
    double getAssignedWork(int a, int r, int s);

    /**
     * Total work of resource r over all activities and skills. It may exceed the availability,
     * which is what overbooked means.
     */
    double getAssignedWorkForResource(int r);

    /**
     * @param a the activity index
     * @param s the skill index
     * @return the assigned work over all resources for a given activity and skill
     */
    double getValuesForActivitySkill(int a, int s);

    /**
     * @param a the activity index
     * @return the indices of the assigned resources
     */
    Set<Integer> getAssignedResources(int a);

}
