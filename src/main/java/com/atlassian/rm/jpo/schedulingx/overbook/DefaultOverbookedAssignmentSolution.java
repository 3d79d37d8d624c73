/*
 * Stores a solution as a dense work matrix indexed by activity, resource and skill. It answers
 * single-cell lookups and sums over resources, or over activities and skills. The factory turns a
 * sparse map from variables to work into that matrix, sized from the problem's counts.
 * OverbookedSolutionValidator compares these sums against demand, assignment limits and
 * availability.
 */
package com.atlassian.rm.jpo.schedulingx.overbook;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public class DefaultOverbookedAssignmentSolution implements OverbookedAssignmentSolution
{
    private final double[][][] assignments; //used to store assignments[activity][resource][skill]

    public DefaultOverbookedAssignmentSolution(final double[][][] assignments)
    {
        // Keeps the caller's array reference, so later writes to that array show through.
        this.assignments = assignments;
    }

    public static Optional<OverbookedAssignmentSolution> createValidatedFromAssignments(final Map<ActivityResourceSkillVariable, Double> assignments, final PeriodAssignmentProblem problem)
    {
        // New Java arrays start at zero, so any variable absent from the map keeps zero work; an
        // index beyond the problem's counts throws ArrayIndexOutOfBoundsException.
        double[][][] array = new double[problem.getActivities()][problem.getResources()][problem.getSkills()];
        for (Map.Entry<ActivityResourceSkillVariable,Double> entry : assignments.entrySet())
        {
            array[entry.getKey().getActivity()][entry.getKey().getResource()][entry.getKey().getSkill()] = entry.getValue();
        }
        return Optional.<OverbookedAssignmentSolution>of(new DefaultOverbookedAssignmentSolution(array));
    }

    @Override
    public double getAssignedWork(final ActivityResourceSkillVariable variable)
    {
        return assignments[variable.getActivity()][variable.getResource()][variable.getSkill()];
    }

    @Override
    public double getAssignedWork(final int a, final int r, final int s)
    {
        return assignments[a][r][s];
    }

    @Override
    public double getAssignedWorkForResource(final int resource)
    {
        // Sums one resource's work over every activity and skill; 2 on (0,r,0) and 3 on (1,r,1)
        // give 5.
        double sum = 0;
        for (int a = 0; a < assignments.length; a++)
        {
            for (int s = 0; s < assignments[0][0].length; s++) // all arrays at this level can be assumed to have the same length
            {
                sum += assignments[a][resource][s];
            }
        }
        return sum;
    }

    @Override
    public double getValuesForActivitySkill(final int activity, final int skill)
    {
        double sum = 0;
        // Sums one activity-skill cell over all resources, which is the total the validator
        // compares with demand.
        for (int r = 0; r < assignments[activity].length; r++)
        {
            sum += assignments[activity][r][skill];
        }
        return sum;
    }

    @Override
    public Set<Integer> getAssignedResources(final int activity)
    {
        final Set<Integer> indices = Sets.newHashSet();
        for (int r = 0; r < assignments[activity].length; r++)
        {
            for (int s = 0; s < assignments[activity][r].length; s++)
            {
                // Only strictly positive work marks a resource as assigned; the break stops
                // scanning that resource's remaining skills once one is found.
                if (assignments[activity][r][s] > 0)
                {
                    indices.add(r);
                    break;
                }
            }
        }
        return indices;
    }

}
