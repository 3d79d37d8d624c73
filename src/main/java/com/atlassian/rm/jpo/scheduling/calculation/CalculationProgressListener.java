package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * A party that a calculation's progress monitor informs.
 */
public interface CalculationProgressListener
{
}
