/*
 * Builds the single-activity problem for the activity solvers from a demand per skill, an
 * availability per sub-problem resource and a skill matrix. The constructor does all the work: in
 * one pass it creates the variables and a map from resource to skill to variable index. The
 * accessors only read those, and bounds and lookups come from the stored demands and
 * availabilities.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ResourceSkillVariable;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * The assignment of one activity to some resources, numbered from 0. A variable exists for each
 * resource and skill where the resource has the skill and both availability and demand are
 * positive, ordered by resource and then skill.
 */
@Immutable
class ActivitySubProblem implements ActivityAssignmentProblem
{
    private final float[] demands;
    private final List<Float> availabilities;
    private final List<ResourceSkillVariable> variables;
    /**
     * Maps resource to skill to position in variables; filled only by the constructor.
     */
    private final Map<Integer, Map<Integer, Integer>> indices = Maps.newHashMap();

    ActivitySubProblem(final float[] demands, final List<Float> availabilities, final boolean[][] skills)
    {
        this.demands = demands;
        this.availabilities = ImmutableList.copyOf(availabilities);
        final List<ResourceSkillVariable> list = Lists.newArrayList();
        for (int r = 0; r < availabilities.size(); r++)
        {
            for (int s = 0; s < demands.length; s++)
            {
                // skills needs a row for each availability and a column for each demand, else the
                // array access throws. A pair with zero availability or zero demand gets no
                // variable, so its load reads as 0.
                if (skills[r][s] && availabilities.get(r) > 0 && demands[s] > 0)
                {
                    // The index is recorded before the add, so it equals the new variable's
                    // position in the list.
                    RmUtils.addToKeyedMaps(indices, r, s, list.size());
                    list.add(new ResourceSkillVariable(r, s));
                }
            }
        }
        this.variables = ImmutableList.copyOf(list);
    }

    @Override
    public List<ResourceSkillVariable> getVariables()
    {
        return variables;
    }

    @Override
    public int getSkills()
    {
        return demands.length;
    }

    @Override
    public double getDemand(final int skill)
    {
        return demands[skill];
    }

    @Override
    public double getAvailability(final int resource)
    {
        return availabilities.get(resource);
    }

    @Override
    public double getUpperBound(final ResourceSkillVariable variable)
    {
        return getUpperBound(variable.getResource(), variable.getSkill());
    }

    @Override
    public double getUpperBound(final int resource, final int skill)
    {
        // A pair cannot take more than the resource has or the skill needs; availability 3 and
        // demand 5 bound it at 3.
        return Math.min(getAvailability(resource), getDemand(skill));
    }

    @Override
    public int getResources()
    {
        return availabilities.size();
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
        final Map<Integer, Integer> skillIndices = indices.get(resource);
        final Integer index = skillIndices == null ? null : skillIndices.get(skill);
        // -1 when the resource has no variables at all, or none for this skill.
        return index == null ? -1 : index;
    }
}
