/*
 * Spring component that reads string application properties through the application-properties
 * bridge, falling back from a property's set value to its default.
 */
package com.atlassian.rm.common.env.properties;

import com.atlassian.rm.common.bridges.jira.config.ApplicationPropertiesBridge;
import com.atlassian.rm.common.bridges.jira.config.ApplicationPropertiesBridgeProxy;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the environment's application properties.
 */
@Component("com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor")
public class ApplicationPropertiesAccessor
{
    private final ApplicationPropertiesBridgeProxy applicationPropertiesBridgeProxy;

    @Autowired
    public ApplicationPropertiesAccessor(final ApplicationPropertiesBridgeProxy applicationPropertiesBridgeProxy)
    {
        this.applicationPropertiesBridgeProxy = applicationPropertiesBridgeProxy;
    }

    /**
     * The property's value, else its default value; absent when it has neither.
     */
    public Optional<String> getPropertyValueOrDefault(final String key)
    {
        // Fetched once, so both lookups go to the same bridge instance.
        final ApplicationPropertiesBridge bridge = applicationPropertiesBridgeProxy.get();
        final Optional<String> value = bridge.getString(key);
        // A present value wins and the default is consulted only when it is absent; if both are
        // absent, the result is absent.
        return value.isPresent() ? value : bridge.getDefaultString(key);
    }
}
