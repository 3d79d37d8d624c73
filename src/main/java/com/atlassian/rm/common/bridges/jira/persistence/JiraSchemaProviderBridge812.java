/*
 * Exposes the legacy SchemaProvider's schema, table and column name lookups under the
 * JiraSchemaProvider interface, passing table and column names through unchanged and returning the
 * provider's answers as they are.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.pkqdsl.legacy.SchemaProvider;

import java.sql.Connection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.persistence.JiraSchemaProviderBridge812")
@SupportedVersions(all = true)
public class JiraSchemaProviderBridge812 implements JiraSchemaProvider
{
    private final SchemaProvider schemaProvider;

    @Autowired
    JiraSchemaProviderBridge812(final SchemaProvider schemaProvider)
    {

        this.schemaProvider = schemaProvider;
    }

    @Override
    public String getSchemaName(final String tableName)
    {
        // The schema name comes straight from SchemaProvider.getSchema for the given table.
        return schemaProvider.getSchema(tableName);
    }

    @Override
    public String getTableName(final Connection connection, final String tableName)
    {
        return schemaProvider.getTableName(tableName);
    }

    @Override
    public String getColumnName(final Connection connection, final String tableName, final String columnName)
    {
        // Both the table and the column name are handed to the provider, which resolves the column
        // name for that table.
        return schemaProvider.getColumnName(tableName, columnName);
    }
}
