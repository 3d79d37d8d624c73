/*
 * Checks that DefaultJposJobScheduleManager schedules through the SchedulerService. Each
 * scheduling call must look up the job's existing details and then register the job; the service
 * is a Mockito mock, so only these interactions are verified.
 */
package com.atlassian.rm.common.plugin.jobscheduling;

import com.atlassian.rm.common.env.jobscheduling.DefaultJposJobScheduleManager;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnitRunner;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.verify;

@RunWith (MockitoJUnitRunner.class)
public class DefaultJposJobScheduleManagerTest
{
    private static final String SAMPLE_JOB_KEY = "sampleJobKey";
    private static final String SAMPLE_JOB_ID = "sampleJobId";
    // 123 seconds; it matters only as an argument, since the mock does no real scheduling.
    private static final long SAMPLE_INTERVAL_IN_MILLIS = 123000L;
    @Mock
    private SchedulerService schedulerService;

    private DefaultJposJobScheduleManager testee;

    @Before
    public void setUp() throws Exception
    {
        this.testee = new DefaultJposJobScheduleManager(schedulerService);
    }

    @Test
    public void shouldSchedulePeriodicJob() throws Exception
    {
        testee.schedulePeriodicJob(SAMPLE_JOB_KEY, SAMPLE_JOB_ID, SAMPLE_INTERVAL_IN_MILLIS);

        // An unstubbed mock returns null from getJobDetails, so the manager sees no existing job;
        // verify requires exactly one call of each method but does not check their order.
        verify(schedulerService).getJobDetails(any(JobId.class));
        verify(schedulerService).scheduleJob(any(JobId.class), any(JobConfig.class));
    }

    @Test
    public void shouldScheduleOneTimeJob() throws Exception
    {
        // 21 seconds ahead, so the run time lies in the future.
        final Date runTime = new Date(System.currentTimeMillis() + 21_000);

        testee.scheduleOneTimeJob(SAMPLE_JOB_KEY, SAMPLE_JOB_ID, runTime);

        verify(schedulerService).getJobDetails(any(JobId.class));
        verify(schedulerService).scheduleJob(any(JobId.class), any(JobConfig.class));
    }
}
