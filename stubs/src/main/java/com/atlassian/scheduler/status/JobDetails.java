// Stand-in for the host's scheduler API: a scheduled job.
package com.atlassian.scheduler.status;

public interface JobDetails
{
}
