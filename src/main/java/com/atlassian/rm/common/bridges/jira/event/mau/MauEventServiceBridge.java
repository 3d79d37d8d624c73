package com.atlassian.rm.common.bridges.jira.event.mau;

/**
 * Attributes the host's monthly-active-user events of a thread to the plug-in.
 */
public interface MauEventServiceBridge
{
    /**
     * Affects only the calling thread's events.
     */
    void setPortfolioApplicationForCurrentThread();
}
