// Stand-in for the host's scheduler API: runs the jobs plug-ins schedule, each under its id.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.status.JobDetails;

public interface SchedulerService
{
    /**
     * The job scheduled under the id, or null.
     */
    JobDetails getJobDetails(JobId jobId);

    void scheduleJob(JobId jobId, JobConfig jobConfig) throws SchedulerServiceException;

    void unscheduleJob(JobId jobId);
}
