package com.atlassian.rm.common.persistence.env;

import org.springframework.stereotype.Component;

/**
 * Gets the database schema for the dev utils environment.
 */
@Component ("com.atlassian.rm.common.persistence.env.DevSchemaProvider")
public class DevSchemaProvider implements EnvironmentSchemaProvider
{
    // Fixed to "public", regardless of the schema chosen by the configuration selector.
    public String getSchema()
    {
        return "public";
    }
}
