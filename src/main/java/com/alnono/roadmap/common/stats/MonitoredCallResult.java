package com.alnono.roadmap.common.stats;

/**
 * The result of a call, with how long the call took (milliseconds).
 */
public class MonitoredCallResult<T>
{
    private final T result;
    private final long duration;

    /**
     * Both values are stored as given, and neither is checked.
     */
    public MonitoredCallResult(final T result, final long duration)
    {
        this.result = result;
        this.duration = duration;
    }

}
