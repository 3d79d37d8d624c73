/*
 * Pairs an optional solver solution with the time the solver took in milliseconds, so an
 * experiment that found nothing can still be returned as a value.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.math;

import com.google.common.base.Optional;

public class ExperimentResult<T> {

    private final Optional<T> solution;
    private final double solverTimeMs;

    public ExperimentResult(final Optional<T> solution, final double solverTimeMs) {
        this.solution = solution;
        this.solverTimeMs = solverTimeMs;
    }

    public Optional<T> getSolution() {
        return solution;
    }

    public double getSolverTimeMs() {
        return solverTimeMs;
    }

    /**
     * An empty result has an absent solution and a solver time of zero.
     */
    public static <T> ExperimentResult<T> empty() {
        return new ExperimentResult<>(Optional.<T>absent(), 0.0);
    }

    public static <T> ExperimentResult of(final T solution, final double solverTimeMs) {
        return new ExperimentResult<>(Optional.of(solution), solverTimeMs);
    }
}
