/*
 * Builds a single-activity view of a period problem over a chosen list of resources. Those
 * resources are renumbered as positions 0..n-1 in the list, while availabilities and skills are
 * still read through the original indices. Variables are resource-skill pairs in the local
 * numbering, and a variable's position in the list is the variable index. A nested map from local
 * resource to skill to that position gives the reverse lookup. The period arrays are stored by
 * reference, not copied.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.common;

import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ResourceSkillVariable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Mapping the original variable indices into a sequence starting from 0 makes it easier to reuse existing code.
 * This class is an access layer which allows the access via the decision variable and the mapped ones at the same time.
 */
class ActivityAssignmentSubProblem implements ActivityAssignmentProblem
{
    private final int activity;
    private final List<Integer> resources;
    private final double[] availabilities;
    private final double[][] activityDemands;
    private final List<ResourceSkillVariable> variables;
    private final Map<Integer, Map<Integer,Integer>> resourceToSkillToIndexMapping;

    public ActivityAssignmentSubProblem(final int activity, final List<Integer> resources, final double[] availabilities, final boolean[][] resourceSkills, final double[][] activityDemands) {
        this.activity = activity;
        this.resources = resources;
        this.availabilities = availabilities;
        this.activityDemands = activityDemands;
        // Variables must exist before the mapping, because the mapping is built from their list
        // positions.
        variables = initVariables(activity, resources, availabilities, resourceSkills, activityDemands);
        resourceToSkillToIndexMapping = initMapping(variables);
    }

    private static Map<Integer, Map<Integer,Integer>> initMapping(List<ResourceSkillVariable> variables)
    {
        Map<Integer, Map<Integer,Integer>> resourceToSkillToIndexMap = Maps.newHashMap();
        for (int i = 0; i < variables.size(); i++)
        {
            // Records position i under the variable's local resource and skill, so
            // getVariableIndexOrMinusOne can look it up.
            RmUtils.addToKeyedMaps(resourceToSkillToIndexMap, variables.get(i).getResource(), variables.get(i).getSkill(), i);
        }
        return resourceToSkillToIndexMap;
    }

    private static List<ResourceSkillVariable> initVariables(final int activity, final List<Integer> resources, final double[] availabilities, final boolean[][] resourceToSkills, final double[][] demands)
    {
        List<ResourceSkillVariable> sortedVariables = Lists.newArrayListWithCapacity(resources.size()*demands.length);
        // r is a position in resources; resources.get(r) turns it into the period index used for
        // the availability and skill lookups.
        for (int r = 0; r < resources.size(); r++)
        {
            for (int s = 0; s < demands[0].length; s++)
            {
                // A pair is skipped unless the resource has positive availability, the activity
                // demands the skill and the resource has that skill. Take resources [4,7], where 4
                // has skills 0 and 1 and 7 has only skill 1, with both skills demanded: they give
                // variables (0,0), (0,1) and (1,1) at indices 0 to 2.
                if (availabilities[resources.get(r)] <= 0 || demands[activity][s] <= 0 || !resourceToSkills[resources.get(r)][s])
                {
                    continue;
                }
                sortedVariables.add(new ResourceSkillVariable(r, s));
            }
        }
        return sortedVariables;
    }

    @Override
    public List<ResourceSkillVariable> getVariables()
    {
        return variables;
    }

    @Override
    public int getSkills()
    {
        // The skill count comes from the first demand row, so at least one activity row must
        // exist.
        return activityDemands[0].length;
    }

    @Override
    public double getDemand(final int skill)
    {
        return activityDemands[activity][skill];
    }

    @Override
    public double getAvailability(final int resource)
    {
        return availabilities[resources.get(resource)];
    }

    @Override
    public double getUpperBound(final ResourceSkillVariable variable)
    {
        return getUpperBound(variable.getResource(), variable.getSkill());
    }

    @Override
    public double getUpperBound(final int resource, final int skill) {
        // A variable can carry no more than both the resource's availability and the skill's
        // demand: availability 6 and demand 4 give 4.
        return Math.min(getAvailability(resource), getDemand(skill));
    }

    @Override
    public int getResources()
    {
        return resources.size();
    }

    @Override
    public boolean isSkillInVariable(final int skill, final int variable)
    {
        return variables.get(variable).getSkill() == skill;
    }

    @Override
    public boolean isVariableForResource(final int resource, final int variable)
    {
        return variables.get(variable).getResource() == resource;
    }

    @Override
    public int getVariableIndexOrMinusOne(final int resource, final int skill)
    {
        Map<Integer, Integer> resourceToSKills = resourceToSkillToIndexMapping.get(resource);
        // Returns -1 when the resource has no variables at all or none for this skill, as with
        // (1,0) in the example above.
        if (resourceToSKills == null) return -1;
        Integer index = resourceToSKills.get(skill);
        if (index==null) return -1;
        return index;
    }
}
