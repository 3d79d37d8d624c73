/*
 * Command-line entry point that runs the shared experiment loop with
 * OverbookedPeriodAssignmentSolverHeuristicImpl on the instances in Constants.INSTANCE_FOLDER,
 * logging each solve and a final statistics summary.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.heur.OverbookedPeriodAssignmentSolverHeuristicImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

import java.io.IOException;

public class OverbookHeuristicExperiment extends BaseExperiment
{
    private static final String EXPERIMENT_ID = "OverbookHeuristicExperiment";

    protected OverbookHeuristicExperiment()
    {
            super(EXPERIMENT_ID, Constants.INSTANCE_FOLDER);
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException
    {
        new OverbookHeuristicExperiment().run();
    }

    @Override
    protected ExperimentResult<OverbookedAssignmentSolution> runNext(final PeriodAssignmentProblem instance)
    {
        // A fresh solver per instance keeps runs independent of each other's solver state.
        return new OverbookedPeriodAssignmentSolverHeuristicImpl().solve(instance);
    }

}
