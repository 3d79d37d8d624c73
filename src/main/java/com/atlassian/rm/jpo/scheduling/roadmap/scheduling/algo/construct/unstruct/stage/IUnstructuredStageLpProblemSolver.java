package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.IUnstructuredStageLpProblem;
import com.google.common.base.Optional;

/**
 * Solves a stage LP; the values follow the problem's variable indices, absent when infeasible.
 */
public interface IUnstructuredStageLpProblemSolver
{
    /**
     * May throw InterruptedException to stop a cancelled calculation.
     */
    Optional<float[]> trySolve(IUnstructuredStageLpProblem problem) throws InterruptedException;
}
