/*
 * Command-line entry point that runs the shared experiment loop with the OverbookedSolverJpoImpl
 * heuristic on the instances in Constants.INSTANCE_FOLDER, logging per-instance solver times and a
 * final statistics summary.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo.OverbookedSolverJpoImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

import java.io.IOException;

public class JpoOverbookHeuristicExperiment extends BaseExperiment
{
    private static final String EXPERIMENT_ID = "OverbookHeuristicExperiment";

    protected JpoOverbookHeuristicExperiment()
    {
            super(EXPERIMENT_ID, Constants.INSTANCE_FOLDER);
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException
    {
        new JpoOverbookHeuristicExperiment().run();
    }

    @Override
    protected ExperimentResult<OverbookedAssignmentSolution> runNext(final PeriodAssignmentProblem instance)
    {
        // Creates a new solver for each instance, so no solver state carries over between runs.
        return new OverbookedSolverJpoImpl().solve(instance);
    }

}
