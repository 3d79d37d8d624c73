/*
 * Read-only view of one period's assignment problem. It offers counts of skills, resources and
 * activities, and lookups by index for availability, demand, skills and assignment limits. It also
 * provides lists of decision and assignment variables, activity weights, and a sub-problem for one
 * activity over a chosen resource list.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

import java.util.List;

/**
 * Defines a GAP problem for a single period.
 * Activities -> bins
 * resources -> items
 */
public interface PeriodAssignmentProblem
{
    int getSkills();
    int getResources();
    int getActivities();
    double getAvailability(int resource);
    double getDemand(int activity, int skill);
    boolean hasSkill(int resource, int skill);
    int getAssignedResourcesLimit(int activity);
    List<ActivityResourceSkillVariable> getDecisionVariables();
    List<ActivityResourceVariable> getAssignmentVariables();
    double getUpperLimit(ActivityResourceSkillVariable variable);
    double[] getActivityWeights();

    double getWeightSum();

    double getAvailabilitySum();

    /**
     * The shown implementation renumbers the given resources from 0 in the returned sub-problem.
     */
    ActivityAssignmentProblem getSubProblem(int activity, List<Integer> resources);
    double[] getResourceAvailabilities();

    boolean hasNoDemand(int activity);
}
