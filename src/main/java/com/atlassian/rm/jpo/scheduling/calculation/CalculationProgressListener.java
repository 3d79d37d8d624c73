package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * Receives the progress of a calculation.
 */
public interface CalculationProgressListener
{
    void onProgress(ProgressInformation progressInformation);
}
