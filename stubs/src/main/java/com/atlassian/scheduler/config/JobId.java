// Stand-in for the host's scheduler API: the id a job is scheduled under.
package com.atlassian.scheduler.config;

/**
 * Equal texts give unequal ids in this stub, unlike the scheduler's JobId.
 */
public final class JobId
{
    private final String id;

    private JobId(final String id)
    {
        this.id = id;
    }

    public static JobId of(final String id)
    {
        return new JobId(id);
    }
}
