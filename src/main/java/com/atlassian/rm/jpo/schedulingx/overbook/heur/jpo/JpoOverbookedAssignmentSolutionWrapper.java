/*
 * Converts a fixed-slot solver's result back into the overbook form, a dense
 * activity-by-resource-by-skill array of assigned work units. Each work assignment's item,
 * resource and resource-type ids are turned into array indices by the problem wrapper, so that
 * wrapper must be able to map every id that appears in the solution.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.DefaultOverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;

public class JpoOverbookedAssignmentSolutionWrapper
{
    public static OverbookedAssignmentSolution create(final FixedSlotsAssignmentSolution jpoSolution, final JpoFixedSlotProblemWrapper jpoProblem, final PeriodAssignmentProblem problem)
    {
        // Dimensions come from the original problem, so every index the wrapper returns must lie
        // below these counts; cells that no assignment touches stay 0.0.
        final double[][][] array = new double[problem.getActivities()][problem.getResources()][problem.getSkills()];
        for (final FixedSlotWorkAssignment workAssignment : jpoSolution.getWorkAssignments())
        {
            // The += sums several assignments that land on the same activity, resource and skill,
            // e.g. 2.0 and 1.5 units give 3.5, instead of keeping only the last.
            array[jpoProblem.getIndexOfItem(workAssignment.getItemId())]
                    [jpoProblem.getIndexOfResource(workAssignment.getResource().getId())]
                    [jpoProblem.getIndexOfSkill(workAssignment.getResourceType().getId())] += workAssignment.getAssignedWorkUnits();
        }
        return new DefaultOverbookedAssignmentSolution(array);
    }
}
