// Stand-in for the host's scheduler API: a job could not be scheduled.
package com.atlassian.scheduler;

public class SchedulerServiceException extends Exception
{
    public SchedulerServiceException(final String message)
    {
        super(message);
    }
}
