package com.atlassian.rm.common.env.analytics;

/**
 * Counts the current request towards the environment's monthly active users.
 */
public interface EnvironmentMauTrackingService
{
    /**
     * Acts on the current thread; call it from the thread that serves the request.
     */
    void tagCurrentRequest();
}
