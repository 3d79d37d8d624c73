package com.atlassian.rm.common.bridges.jira.persistence;

import java.sql.Connection;

/**
 * The names the host's database gives to schemas, tables and columns.
 */
public interface JiraSchemaProvider
{
    /**
     * The schema holding the table; with no table name, the schema of the host's database.
     */
    String getSchemaName(String tableName) throws JiraPersistenceException;

    String getTableName(Connection connection, String tableName);

    String getColumnName(Connection connection, String tableName, String columnName);
}
