// Stand-in for the host's scheduler API: the key of the code (job runner) a job runs.
package com.atlassian.scheduler.config;

/**
 * Equal texts give unequal keys in this stub, unlike the scheduler's JobRunnerKey.
 */
public final class JobRunnerKey
{
    private final String key;

    private JobRunnerKey(final String key)
    {
        this.key = key;
    }

    public static JobRunnerKey of(final String key)
    {
        return new JobRunnerKey(key);
    }
}
