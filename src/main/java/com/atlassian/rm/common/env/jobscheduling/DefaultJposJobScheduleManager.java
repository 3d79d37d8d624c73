package com.atlassian.rm.common.env.jobscheduling;

import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;

import java.util.Date;

/**
 * Schedules the plug-in's jobs with the host's scheduler: a job scheduled again under its id replaces the one
 * before it.
 */
public class DefaultJposJobScheduleManager
{
    private final SchedulerService schedulerService;

    public DefaultJposJobScheduleManager(final SchedulerService schedulerService)
    {
        this.schedulerService = schedulerService;
    }

    /**
     * Runs the job runner of the key every interval, from now on.
     */
    public void schedulePeriodicJob(final String jobKey, final String jobId, final long intervalInMillis) throws SchedulerServiceException
    {
        // The first run time is left null, so the scheduler decides when the first run happens;
        // the interval is in milliseconds.
        schedule(jobKey, jobId, Schedule.forInterval(intervalInMillis, null));
    }

    /**
     * Runs the job runner of the key once, at the given time; a job already under the id is
     * replaced.
     */
    public void scheduleOneTimeJob(final String jobKey, final String jobId, final Date runTime) throws SchedulerServiceException
    {
        schedule(jobKey, jobId, Schedule.runOnce(runTime));
    }

    /**
     * jobKey names the runner that does the work; jobId names this scheduled job, and a later call
     * with the same id replaces it.
     */
    private void schedule(final String jobKey, final String jobId, final Schedule schedule) throws SchedulerServiceException
    {
        final JobId id = JobId.of(jobId);
        // An existing job under this id is removed first, so the new config and schedule take its
        // place.
        if (schedulerService.getJobDetails(id) != null)
        {
            schedulerService.unscheduleJob(id);
        }
        schedulerService.scheduleJob(id, JobConfig.forJobRunnerKey(JobRunnerKey.of(jobKey)).withSchedule(schedule));
    }
}
