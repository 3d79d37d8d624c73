package com.atlassian.rm.common.persistence.env;

/**
 * Implement providing the database configuration used for this plugin with the dev utils environment.
 */
public interface DevUtilsDatabaseConfiguration
{

    /**
     * Connection settings for the dev database; the schema is also copied into the "jdbc.schema"
     * system property.
     */
    String getJdbcUrl();
    String getUser();
    String getPassword();

    String getSchema();

}
