// Stand-in for the issue tracker's API: counts monthly active users per application.
package com.atlassian.jira.event.mau;

public interface MauEventService
{
    /**
     * The application the activity of the calling thread is counted for.
     */
    void setApplicationForThread(String applicationKey);
}
