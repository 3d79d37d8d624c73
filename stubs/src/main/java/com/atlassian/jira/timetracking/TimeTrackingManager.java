// Stand-in for the issue tracker's API: the host's time tracking settings.
package com.atlassian.jira.timetracking;

public interface TimeTrackingManager
{
    boolean isJIRATimeTrackingEnabled();
}
