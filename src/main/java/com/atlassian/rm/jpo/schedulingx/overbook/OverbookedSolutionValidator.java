/*
 * Measures how far an overbooked solution is from feasible with three static measures. The first
 * counts activity-skill pairs whose assigned work misses demand, and the second counts activities
 * using more resources than their limit. The third totals the work assigned beyond each resource's
 * availability.
 */
package com.atlassian.rm.jpo.schedulingx.overbook;

import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;

public class OverbookedSolutionValidator
{
    /**
     * @param solution
     * @param period
     * @return number of violated constraints in regards to skill requirements
     */
    public static int countWorkViolations(final OverbookedAssignmentSolution solution, final PeriodAssignmentProblem period)
    {
        int count = 0;
        for (int a = 0; a < period.getActivities(); a++)
        {
            for (int s = 0; s < period.getSkills(); s++)
            {
                // Misses in both directions count, with a tolerance of 0.1: with demand 5, an
                // assignment of 4.95 passes and 4.8 counts.
                if (Math.abs(solution.getValuesForActivitySkill(a,s) - period.getDemand(a, s)) > 1/10d)
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @param solution
     * @param period
     * @return number of violated constraints in regards to assignment limit
     */
    public static int countAssignmentViolations(final OverbookedAssignmentSolution solution, final PeriodAssignmentProblem period)
    {
        int count = 0;
        for (int a = 0; a < period.getActivities(); a++)
        {
            if (solution.getAssignedResources(a).size() > period.getAssignedResourcesLimit(a))
            {
                count++;
            }
        }
        return count;
    }

    public static double calculatOverbookedWork(final OverbookedAssignmentSolution solution, final SerializablePeriodAssignmentProblem period)
    {
        double sum = 0;
        for (int r = 0; r < period.getResources(); r++)
        {
            // Only excess counts, so spare capacity on one resource cannot offset another: 10
            // assigned against 8 adds 2, and 3 against 5 adds 0.
            sum+=Math.max(0, solution.getAssignedWorkForResource(r) - period.getAvailability(r));
        }
        return sum;
    }
}
