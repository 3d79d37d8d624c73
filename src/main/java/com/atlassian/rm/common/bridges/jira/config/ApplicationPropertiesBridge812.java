/*
 * Reads application properties for callers, wrapping possibly null string values in Guava
 * Optional. It also reads and writes the boolean option stored under the key
 * jira.option.globalsharing.
 */
package com.atlassian.rm.common.bridges.jira.config;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates a bridge for the ApplicationPropertiesBridge.
 */
@Component("com.atlassian.rm.common.bridges.jira.config.ApplicationPropertiesBridge812")
@SupportedVersions(all = true)
@SuppressWarnings("CheckReturnValue")
public class ApplicationPropertiesBridge812 implements ApplicationPropertiesBridge
{
    private final ApplicationProperties applicationProperties;

    @Autowired
    public ApplicationPropertiesBridge812(ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public com.google.common.base.Optional<String> getString(String propertyName)
    {
        // A property with no value comes back as absent rather than null.
        return com.google.common.base.Optional.fromNullable(applicationProperties.getString(propertyName));
    }

    @Override
    public com.google.common.base.Optional<String> getDefaultString(String propertyName)
    {
        // This reads the default value of the property, which can differ from the current value
        // returned by getString.
        return Optional.fromNullable(applicationProperties.getDefaultString(propertyName));
    }

    @Override
    public boolean getJiraOptionGlobalSharing()
    {
        // The getter and the setter below use the same literal key, so any change to the key must
        // be made in both places.
        return applicationProperties.getOption("jira.option.globalsharing");
    }

    @Override
    public void setJiraOptionGlobalSharing(boolean option)
    {
        // This writes to the application properties, not to a local copy.
        applicationProperties.setOption("jira.option.globalsharing", option);
    }
}
