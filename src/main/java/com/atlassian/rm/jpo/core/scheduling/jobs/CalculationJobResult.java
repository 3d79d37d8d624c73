package com.atlassian.rm.jpo.core.scheduling.jobs;

/**
 * The outcome of a scenario's scheduling calculation.
 */
public interface CalculationJobResult
{
}
