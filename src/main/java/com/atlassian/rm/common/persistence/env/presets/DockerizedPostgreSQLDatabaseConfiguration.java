/*
 * Supplies one fixed set of PostgreSQL connection settings as a Spring component, registered under
 * its fully qualified class name and identified by the preset id "docker-postgres".
 */
package com.atlassian.rm.common.persistence.env.presets;

import com.atlassian.rm.common.persistence.env.DevUtilsDatabaseConfigurationPreset;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.env.presets.DockerizedPostgreSQLDatabaseConfiguration")
public class DockerizedPostgreSQLDatabaseConfiguration implements DevUtilsDatabaseConfigurationPreset
{
    public String getJdbcUrl()
    {
        // Same host, port and credentials as the "postgres-jdog" preset; only the database name
        // differs.
        return "jdbc:postgresql://localhost:15432/portfolio_it";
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
        return "docker-postgres";
    }
}
