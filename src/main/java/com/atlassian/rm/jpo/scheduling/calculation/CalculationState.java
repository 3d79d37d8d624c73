package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * Progress and cancellation of one calculation.
 */
public interface CalculationState extends CalculationProgressMonitor, CancellationState
{
}
