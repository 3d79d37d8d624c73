/*
 * Supplies one fixed set of PostgreSQL connection settings as a Spring component, registered under
 * its fully qualified class name and identified by the preset id "postgres-jdog".
 */
package com.atlassian.rm.common.persistence.env.presets;

import com.atlassian.rm.common.persistence.env.DevUtilsDatabaseConfigurationPreset;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.env.presets.DockerizedJdogDatabaseConfiguration")
public class DockerizedJdogDatabaseConfiguration implements DevUtilsDatabaseConfigurationPreset
{
    public String getJdbcUrl()
    {
        // Targets the postgres database on local port 15432 rather than the PostgreSQL default
        // 5432.
        return "jdbc:postgresql://localhost:15432/postgres";
    }

    public String getUser()
    {
        return "jirauser";
    }

    public String getPassword()
    {
        return "jirauser";
    }

    public String getSchema()
    {
        // An empty string, not null, is returned for the schema.
        return "";
    }

    public String getPresetId()
    {
        return "postgres-jdog";
    }
}
