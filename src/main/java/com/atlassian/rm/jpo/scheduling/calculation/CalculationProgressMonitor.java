package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * Takes the progress of a calculation and passes it to its listeners.
 */
public interface CalculationProgressMonitor
{
    /**
     * Each call reports a complete snapshot of the progress.
     */
    void setProgress(ProgressInformation progressInformation);

    /**
     * The listener receives later progress from this monitor.
     */
    void addListener(CalculationProgressListener callback);
}
