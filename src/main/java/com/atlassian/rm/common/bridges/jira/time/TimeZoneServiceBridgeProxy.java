/*
 * Registers a Spring component, under its fully qualified class name, that gathers every
 * TimeZoneServiceBridge bean and hands them, with the host version accessor, to the version-aware
 * proxy base.
 */
package com.atlassian.rm.common.bridges.jira.time;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link TimeZoneServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.time.TimeZoneServiceBridgeProxy")
public class TimeZoneServiceBridgeProxy extends JiraVersionAwareSpringProxy<TimeZoneServiceBridge>
{
    // Spring fills the list with each bean of the bridge type in the context.
    @Autowired
    public TimeZoneServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<TimeZoneServiceBridge> beans)
    {
        super(jiraVersionAccessor, TimeZoneServiceBridge.class, beans);
    }
}
