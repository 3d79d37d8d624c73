/*
 * Solves an unstructured stage LP with the Apache Commons Math simplex solver. The problem is
 * turned into optimization data by ApacheUnstructStageOptDataCreator and optimized. The optimal
 * point is returned as a float array, or absent when the LP has no feasible solution.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.apache;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.IUnstructuredStageLpProblemSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.IUnstructuredStageLpProblem;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;

import java.util.Arrays;

import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.SimplexSolver;

public class ApacheUnstructuredStageSolver implements IUnstructuredStageLpProblemSolver
{

    private final static Log LOGGER = Log.with(ApacheUnstructuredStageSolver.class);

    private final SimplexSolver simlexSolver;
    private final ApacheUnstructStageOptDataCreator optDataCreator;

    private final CancellationState cancellationState;

    /**
     * Takes the solver, data creator and cancellation state from the caller; the public
     * constructor supplies a fresh SimplexSolver and creator.
     */
    ApacheUnstructuredStageSolver(SimplexSolver simlexSolver, ApacheUnstructStageOptDataCreator optDataCreator,
            CancellationState cancellationState)
    {
        this.simlexSolver = simlexSolver;
        this.optDataCreator = optDataCreator;

        this.cancellationState = cancellationState;
    }

    public ApacheUnstructuredStageSolver(CancellationState cancellationState)
    {
        this(new SimplexSolver(), new ApacheUnstructStageOptDataCreator(), cancellationState);
    }

    @Override
    public Optional<float[]> trySolve(IUnstructuredStageLpProblem problem) throws InterruptedException
    {
        LogUtil.debug(LOGGER, "solve problem: %s", problem);

        // Cancellation is checked only once, before any work, so a cancel that arrives during
        // optimize is not noticed by this method.
        if (cancellationState.isCancelled())
        {
            throw new InterruptedException();
        }

        try
        {
            OptimizationData[] optData = optDataCreator.createOptimizationData(problem);

            PointValuePair solution = simlexSolver.optimize(optData);

            LogUtil.debug(LOGGER, "solution: %s", solution);

            // The point holds one value per LP variable in index order, narrowed from double to
            // float.
            float[] lpSolution = RmUtils.toFloatArray(solution.getFirst());

            LogUtil.debug(LOGGER, "\nLP solution: " + Arrays.toString(lpSolution));

            return Optional.of(lpSolution);
        } catch (NoFeasibleSolutionException e)
        {
            LogUtil.debug(LOGGER, "no feasible solution found for problem: %s", problem);

            return Optional.absent();
        }
    }
}
