package com.alnono.roadmap.common.scheduling;

/**
 * One calculation of a plan's schedule.
 */
public interface CalculationProcess
{
    /**
     * Runs one calculation; any failure is thrown to the caller.
     */
    CalculationResult execute() throws Exception;
}
