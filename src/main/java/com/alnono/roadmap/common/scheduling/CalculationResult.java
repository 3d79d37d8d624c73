package com.alnono.roadmap.common.scheduling;

import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;

/**
 * The solution of a calculation, with the milliseconds it took to create the solver and to solve.
 */
public interface CalculationResult
{
    String getCalculationId();

    RestSchedulingSolution getSolution();

    long getSolverCreationTime();

    long getSolveTime();

    class Impl implements CalculationResult
    {
        private final String calculationId;
        private final RestSchedulingSolution solution;
        private final long solverCreationTime;
        private final long solveTime;

        public Impl(final String calculationId, final RestSchedulingSolution solution, final long solverCreationTime, final long solveTime)
        {
            this.calculationId = calculationId;
            this.solution = solution;
            this.solverCreationTime = solverCreationTime;
            this.solveTime = solveTime;
        }

        @Override
        public String getCalculationId()
        {
            return calculationId;
        }

        @Override
        public RestSchedulingSolution getSolution()
        {
            return solution;
        }

        @Override
        public long getSolverCreationTime()
        {
            return solverCreationTime;
        }

        @Override
        public long getSolveTime()
        {
            return solveTime;
        }
    }
}
