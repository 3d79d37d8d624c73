package com.atlassian.rm.jpo.env.properties;

/**
 * Settings of the environment.
 */
public interface EnvironmentPropertyService
{
    /**
     * True when the environment has time tracking switched on.
     */
    boolean isTimeTrackingEnabled();
}
