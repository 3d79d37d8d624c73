/*
 * Picks the dev-utils database configuration once, in the constructor, and getConfiguration
 * returns it from then on. The choice comes either from jdbc.* system properties or from an
 * injected preset whose id matches. The chosen schema is then written back to the jdbc.schema
 * system property, so code that reads it later sees the schema of the selected configuration.
 */
package com.atlassian.rm.common.persistence.env;

import com.atlassian.pocketknife.api.logging.Log;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Selects the database configuration for the dev utils environment.
 */
@Component ("com.atlassian.rm.common.persistence.env.DevUtilsDatabaseConfigurationSelector")
public class DevUtilsDatabaseConfigurationSelector
{
    private static final Log LOGGER = Log.with(DevUtilsDatabaseConfigurationSelector.class);

    private final DevUtilsDatabaseConfiguration impl;

    @Autowired
    public DevUtilsDatabaseConfigurationSelector(final Set<DevUtilsDatabaseConfigurationPreset> presets)
    {
        final String propertyUrl = System.getProperty("jdbc.url");
        final String propertyUser = System.getProperty("jdbc.user");
        // The password is optional: when jdbc.password is unset, the custom configuration returns
        // a null password.
        final String propertyPassword = System.getProperty("jdbc.password");
        final String propertySchema = System.getProperty("jdbc.schema");

        DevUtilsDatabaseConfiguration config = null;

        // A custom configuration fully given through system properties takes precedence over the preset identifier.
        if (propertyUrl != null && propertyUser != null && propertySchema != null)
        {
            LOGGER.info("Set up database configuration according to system properties...");
            config = new DevUtilsDatabaseConfiguration()
            {
                @Override
                public String getJdbcUrl()
                {
                    return propertyUrl;
                }

                @Override
                public String getUser()
                {
                    return propertyUser;
                }

                @Override
                public String getPassword()
                {
                    return propertyPassword;
                }

                @Override
                public String getSchema()
                {
                    return propertySchema;
                }
            };
        }
        else
        {
            // Reached when the URL, user or schema property is missing. The preset id defaults to
            // "docker-postgres". If two presets share an id, the first one in the set's iteration
            // order wins.
            String propertyPreset = System.getProperty("jdbc.preset", "docker-postgres");
            for (DevUtilsDatabaseConfigurationPreset preset : presets)
            {
                if (preset.getPresetId().equals(propertyPreset))
                {
                    config = preset;
                    break;
                }
            }
        }

        if (config == null)
        {
            // Stops bean creation when no preset matches, for example jdbc.preset=foo when no
            // preset has the id foo.
            throw new RuntimeException("No JDBC configuration found!");
        }

        LOGGER.info("Using database configuration: '%s'", config.getJdbcUrl());
        // System.setProperty throws NullPointerException if the chosen configuration's schema is
        // null.
        System.setProperty("jdbc.schema", config.getSchema());
        impl = config;
    }

    public DevUtilsDatabaseConfiguration getConfiguration()
    {
        return impl;
    }
}
