/*
 * Supplies one fixed set of local PostgreSQL connection settings as a Spring component, registered
 * under its fully qualified class name and identified by the preset id "postgres".
 */
package com.atlassian.rm.common.persistence.env.presets;

import com.atlassian.rm.common.persistence.env.DevUtilsDatabaseConfigurationPreset;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.env.presets.PostgreSQLDatabaseConfiguration")
public class PostgreSQLDatabaseConfiguration implements DevUtilsDatabaseConfigurationPreset
{
    public String getJdbcUrl()
    {
        // With no host or port in the URL, the PostgreSQL driver uses localhost on port 5432.
        return "jdbc:postgresql:portfolio-dev";
    }

    public String getUser()
    {
        return "postgres";
    }

    public String getPassword()
    {
        return "postgres";
    }

    public String getSchema()
    {
        // An empty string, not null, is returned for the schema.
        return "";
    }

    public String getPresetId()
    {
        return "postgres";
    }
}
