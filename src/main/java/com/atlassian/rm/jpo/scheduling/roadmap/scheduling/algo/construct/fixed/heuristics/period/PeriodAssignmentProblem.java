package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;

import java.util.List;
import java.util.Set;

/**
 * The assignment of the activities of one work slot to its resources, by index: each activity
 * demands work per skill, each resource has an availability and skills.
 */
public interface PeriodAssignmentProblem
{
    int getResources();

    int getActivities();

    boolean isEmptyActivity(int activity);

    /**
     * A new array with the availability of the first resources in the slot.
     */
    float[] getRestrictedResourceAvailabilitiesCopy(int resources);

    /**
     * The problem of one activity on the given resources, with the given availabilities in the
     * same order; the sub-problem numbers the resources from 0.
     */
    ActivityAssignmentProblem getSubProblem(int activity, List<Integer> resources, List<Float> availabilities);

    /**
     * The resources the activity may use that have a skill it needs.
     */
    Set<Integer> getPossibleResourcesForActivity(int activity);

    int getAssignedResourcesLimit(int activity);

    Set<Integer> getNeededSkills(int activity);

    Set<Integer> getAvailableSkills(int resource);
}
