// Stand-in for the host's scheduler API: what a job runs and when.
package com.atlassian.scheduler.config;

public final class JobConfig
{
    private final JobRunnerKey jobRunnerKey;
    private final Schedule schedule;

    private JobConfig(final JobRunnerKey jobRunnerKey, final Schedule schedule)
    {
        this.jobRunnerKey = jobRunnerKey;
        this.schedule = schedule;
    }

    public static JobConfig forJobRunnerKey(final JobRunnerKey jobRunnerKey)
    {
        return new JobConfig(jobRunnerKey, Schedule.runOnce(null));
    }

    public JobConfig withSchedule(final Schedule newSchedule)
    {
        return new JobConfig(jobRunnerKey, newSchedule);
    }
}
