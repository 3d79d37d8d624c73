package com.atlassian.rm.common.persistence.env;

/**
 * Provides the table name prefix used for the plugin's own Flyway schema history table in the database, so the SQL
 * scripts of different plugins are tracked separately.
 */
public interface DatabaseTableNamePrefixProvider {

    /**
     * The returned prefix is appended to "__flyway_it_schema_", so it must be valid in a table
     * name and differ between plugins.
     */
    String getTableNamePrefix();

}
