/*
 * Reports whether Jira time tracking is enabled by asking the injected TimeTrackingManager on
 * every call; no answer is cached.
 */
package com.atlassian.rm.jpo.env.properties;

import com.atlassian.jira.timetracking.TimeTrackingManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Allows retrieval of JIRA environment properties.
 */
@Component ("com.atlassian.rm.jpo.env.properties.JiraEnvironmentPropertiesService")
public class JiraEnvironmentPropertiesService implements EnvironmentPropertyService
{
    private TimeTrackingManager timeTrackingManager;

    @Autowired
    public JiraEnvironmentPropertiesService(TimeTrackingManager timeTrackingManager)
    {

        this.timeTrackingManager = timeTrackingManager;
    }

    @Override
    public boolean isTimeTrackingEnabled()
    {
        // Each call reflects the manager's current setting.
        return timeTrackingManager.isJIRATimeTrackingEnabled();
    }
}
