/*
 * Answers the period solver's questions from plain arrays, deriving needed skills, available
 * skills and eligible resources on each call rather than caching them. Sub-problems reuse the
 * stored demand row and skill rows and renumber the chosen resources from 0. The arrays and the
 * list are kept as given.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link PeriodAssignmentProblem} over arrays: demand[activity][skill], availability per
 * resource, skills[resource][skill] and the resources each activity may use.
 */
@Immutable
public class DefaultPeriodAssignmentProblem implements PeriodAssignmentProblem
{
    private final float[][] demands;
    private final float[] availabilities;
    private final boolean[][] skills;
    private final List<Set<Integer>> allowedResources;

    public DefaultPeriodAssignmentProblem(final float[][] demands, final float[] availabilities, final boolean[][] skills,
            final List<Set<Integer>> allowedResources)
    {
        this.demands = demands;
        this.availabilities = availabilities;
        this.skills = skills;
        this.allowedResources = allowedResources;
    }

    @Override
    public int getResources()
    {
        return availabilities.length;
    }

    @Override
    public int getActivities()
    {
        return demands.length;
    }

    @Override
    public boolean isEmptyActivity(final int activity)
    {
        // Also true when the activity has no skills at all; zero or negative demands count as
        // none.
        for (final float demand : demands[activity])
        {
            if (demand > 0)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public float[] getRestrictedResourceAvailabilitiesCopy(final int resources)
    {
        final float[] copy = new float[resources];
        // Takes the first resources entries; for example, availabilities {4, 2, 6} with 2 give {4,
        // 2}. A count above the array length makes arraycopy throw.
        System.arraycopy(availabilities, 0, copy, 0, resources);
        return copy;
    }

    @Override
    public ActivityAssignmentProblem getSubProblem(final int activity, final List<Integer> resources, final List<Float> subAvailabilities)
    {
        final boolean[][] subSkills = new boolean[resources.size()][];
        for (int r = 0; r < resources.size(); r++)
        {
            // Sub-problem resource r takes the skill row of resources.get(r); with resources [4,
            // 7], sub resource 1 uses resource 7's skills. The rows are shared, not copied.
            subSkills[r] = skills[resources.get(r)];
        }
        // subAvailabilities must follow the order of resources, since ActivitySubProblem pairs
        // them by position.
        return new ActivitySubProblem(demands[activity], subAvailabilities, subSkills);
    }

    @Override
    public Set<Integer> getPossibleResourcesForActivity(final int activity)
    {
        final Set<Integer> possible = Sets.newHashSet();
        for (final int resource : allowedResources.get(activity))
        {
            // A resource allowed for the activity is left out when none of its skills has a
            // positive demand.
            if (!Sets.intersection(getAvailableSkills(resource), getNeededSkills(activity)).isEmpty())
            {
                possible.add(resource);
            }
        }
        return possible;
    }

    /**
     * All possible resources may share an activity.
     */
    @Override
    public int getAssignedResourcesLimit(final int activity)
    {
        // Recomputes the set, so each call walks all allowed resources again.
        return getPossibleResourcesForActivity(activity).size();
    }

    @Override
    public Set<Integer> getNeededSkills(final int activity)
    {
        final Set<Integer> needed = Sets.newHashSet();
        for (int skill = 0; skill < demands[activity].length; skill++)
        {
            if (demands[activity][skill] > 0)
            {
                needed.add(skill);
            }
        }
        return needed;
    }

    @Override
    public Set<Integer> getAvailableSkills(final int resource)
    {
        final Set<Integer> available = Sets.newHashSet();
        for (int skill = 0; skill < skills[resource].length; skill++)
        {
            if (skills[resource][skill])
            {
                available.add(skill);
            }
        }
        return available;
    }
}
