/*
 * Exposes one environment property, a boolean flag read through isInVertigoMode.
 */
package com.atlassian.rm.common.env.properties;

public interface EnvironmentPropertiesService
{
    boolean isInVertigoMode();
}
