package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * A calculation state that is never cancelled and drops all progress.
 */
public class NoOpCalculationState implements CalculationState
{
    /**
     * Progress is dropped.
     */
    @Override
    public void setProgress(final ProgressInformation progressInformation)
    {
    }

    /**
     * Listeners are ignored, so none is ever informed.
     */
    @Override
    public void addListener(final CalculationProgressListener callback)
    {
    }

    /**
     * Always false: a calculation run with this state runs to its end.
     */
    @Override
    public boolean isCancelled()
    {
        return false;
    }
}
