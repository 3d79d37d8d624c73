/*
 * Builds the variable set of an assignment problem from availabilities, demands and a
 * resource-by-skill flag matrix, and answers index queries over it. Each variable's position in
 * the sorted list is its index in every coefficient row and in the solution array. A nested map
 * from resource to skill to that position backs the reverse lookup from a pair to its index.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ResourceSkillVariable;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Variables are the resource-skill pairs where the resource has the skill, its availability is not
 * negative and the demand is positive, sorted by resource and then by skill.
 */
public class DefaultActivityAssignmentProblem implements ActivityAssignmentProblem {
    private final double[] availabilities;
    private final double[] demands;

    private final List<ResourceSkillVariable> variables;
    private final Map<Integer, Map<Integer, Integer>> resourceToSkillToIndexMapping;

    public DefaultActivityAssignmentProblem(double[] availabilities,
                                            double[] demands,
                                            boolean[][] resourceToSkills) {
        this.availabilities = availabilities;
        this.demands = demands;
        this.variables = initVariables(availabilities, demands, resourceToSkills);
        // The mapping must be built from the final sorted list, since it records list positions.
        this.resourceToSkillToIndexMapping = initMapping(variables);
    }

    private static Map<Integer,Map<Integer,Integer>> initMapping(final List<ResourceSkillVariable> variables) {
        Map<Integer, Map<Integer, Integer>> resourceToSkillToIndexMap = Maps.newHashMap();
        // Walks the list in order so each variable's recorded index equals its list position.
        for (int i = 0; i < variables.size(); i++) {
            RmUtils.addToKeyedMaps(
                    resourceToSkillToIndexMap, variables.get(i).getResource(), variables.get(i).getSkill(), i);
        }
        return resourceToSkillToIndexMap;
    }

    private static List<ResourceSkillVariable> initVariables(double[] availabilities,
                                                             double[] demands,
                                                             boolean[][] resourceToSkills) {
        // Capacity is the full resources times skills product, the most variables there can be.
        List<ResourceSkillVariable> variables =
                Lists.newArrayListWithCapacity(availabilities.length * demands.length);
        for (int r = 0; r < availabilities.length; r++) {
            for (int s = 0; s < demands.length; s++) {
                // Skipping pairs with negative availability or with no demand keeps such resources
                // and skills out of the LP entirely. A fully booked resource (availability 0) keeps
                // its variables, so its skills' demand can still be met by overbooked work.
                if (!(availabilities[r] < 0 || demands[s] <= 0) && resourceToSkills[r][s]) {
                    variables.add(new ResourceSkillVariable(r, s));
                }
            }
        }
        // The loops already emit resource-major, skill-minor order; the sort fixes that order as
        // the one the index lookups and coefficient rows rely on.
        Collections.sort(variables, ResourceSkillVariable.COMPARATOR);
        return variables;
    }

    @Override
    public List<ResourceSkillVariable> getVariables() {
        return variables;
    }

    @Override
    public int getSkills() {
        return demands.length;
    }

    @Override
    public double getDemand(int skill) {
        return demands[skill];
    }

    @Override
    public double getAvailability(int resource) {
        return availabilities[resource];
    }

    @Override
    public double getUpperBound(ResourceSkillVariable variable) {
        return getUpperBound(variable.getResource(), variable.getSkill());
    }

    @Override
    public double getUpperBound(int resource, int skill) {
        // The most one variable can carry; for availability 2 and demand 5 it is 2, and a fully
        // booked resource gets 0.
        return Math.min(availabilities[resource], demands[skill]);
    }

    @Override
    public int getResources() {
        return availabilities.length;
    }

    @Override
    public boolean isSkillInVariable(int s, int i) {
        // Index i must lie within the variable list, otherwise the list access throws.
        return variables.get(i).getSkill() == s;
    }

    @Override
    public boolean isVariableForResource(int resource, int variable) {
        return variables.get(variable).getResource() == resource;
    }

    @Override
    public int getVariableIndexOrMinusOne(int resource, int skill) {
        // resources without any variable have no entry in the mapping
        Map<Integer, Integer> skillToIndex = resourceToSkillToIndexMapping.get(resource);
        if (skillToIndex == null) {
            return -1;
        }
        // Pairs that were filtered out, such as a skill the resource lacks or one with no demand,
        // have no entry and yield -1.
        Integer index = skillToIndex.get(skill);
        if (index == null) {
            return -1;
        }
        return index;
    }
}
