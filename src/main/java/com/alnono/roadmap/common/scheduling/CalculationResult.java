/*
 * Hands back what CalculationProcess.execute produced: the REST solution of one calculation. Impl
 * stores that solution from its constructor and returns the same instance from getSolution, with
 * no copying.
 */
package com.alnono.roadmap.common.scheduling;

import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;

/**
 * The solution of a calculation (its solution carries the times the calculation took).
 */
public interface CalculationResult
{
    RestSchedulingSolution getSolution();

    class Impl implements CalculationResult
    {
        private final RestSchedulingSolution solution;

        public Impl(final String calculationId, final RestSchedulingSolution solution, final long solverCreationTime, final long solveTime)
        {
            this.solution = solution;
        }

        @Override
        public RestSchedulingSolution getSolution()
        {
            return solution;
        }
    }
}
