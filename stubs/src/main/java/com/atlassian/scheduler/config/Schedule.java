// Stand-in for the host's scheduler API: when a job runs, once or every interval.
package com.atlassian.scheduler.config;

import java.util.Date;

public final class Schedule
{
    private final Date firstRunTime;
    private final long intervalInMillis;

    private Schedule(final Date firstRunTime, final long intervalInMillis)
    {
        this.firstRunTime = firstRunTime;
        this.intervalInMillis = intervalInMillis;
    }

    /**
     * Every interval, the first time at the date (now when it is null).
     */
    public static Schedule forInterval(final long intervalInMillis, final Date firstRunTime)
    {
        return new Schedule(firstRunTime, intervalInMillis);
    }

    public static Schedule runOnce(final Date runTime)
    {
        return new Schedule(runTime, 0L);
    }
}
