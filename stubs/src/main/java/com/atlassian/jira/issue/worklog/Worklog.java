// Stand-in for the issue tracker's API: work logged on an issue.
package com.atlassian.jira.issue.worklog;

public interface Worklog
{
    /**
     * The time worked, in seconds.
     */
    Long getTimeSpent();
}
