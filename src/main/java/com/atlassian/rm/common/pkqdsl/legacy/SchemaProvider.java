package com.atlassian.rm.common.pkqdsl.legacy;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Names as the host's database holds them: its schema, and the case of a table's and a column's name.
 */
@Component ("com.atlassian.rm.common.pkqdsl.legacy.SchemaProvider")
public class SchemaProvider
{
    private final ConnectionProvider connectionProvider;
    // Volatile, so a schema read by one thread is seen by the others; two first callers may both
    // read it and get the same value.
    private volatile String schema;

    @Autowired
    public SchemaProvider(final ConnectionProvider connectionProvider)
    {
        this.connectionProvider = connectionProvider;
    }

    /**
     * The host keeps its tables and the plug-in's in the schema its connections use; every table path asks for
     * it, so it is read from the first connection only.
     */
    public String getSchema(final String tableName)
    {
        if (schema == null)
        {
            schema = lookUp(null, null);
        }
        return schema;
    }

    /**
     * The table's name as the database holds it (as given, upper or lower case); as given when there is no
     * such table.
     */
    public String getTableName(final String tableName)
    {
        final String name = lookUp(tableName, null);
        return name != null ? name : tableName;
    }

    /**
     * The column's name as the database holds it; as given when the table has no such column.
     */
    public String getColumnName(final String tableName, final String columnName)
    {
        final String name = lookUp(tableName, columnName);
        return name != null ? name : columnName;
    }

    /**
     * With no table: the connection's schema; with a table and no column: the table's name; else the column's.
     */
    private String lookUp(final String tableName, final String columnName)
    {
        try
        {
            final Connection connection = connectionProvider.borrowConnection();
            try
            {
                // Read before the null check, so the same schema serves as the answer for
                // getSchema and as the search schema for tables and columns.
                final String schema = connection.getSchema();
                if (tableName == null)
                {
                    return schema;
                }
                final DatabaseMetaData metaData = connection.getMetaData();
                // Tried as given, then upper case, then lower case, since databases store unquoted
                // names in one case; e.g. "issue" is found as "ISSUE".
                for (final String table : new String[] {tableName, tableName.toUpperCase(), tableName.toLowerCase()})
                {
                    // The names go in as metadata patterns, where '_' and '%' act as wildcards.
                    try (ResultSet rs = columnName == null ? metaData.getTables(null, schema, table, null) : metaData.getColumns(null, schema, table, null))
                    {
                        while (rs.next())
                        {
                            if (columnName == null)
                            {
                                // For a table, the first row found is the answer.
                                return rs.getString("TABLE_NAME");
                            }
                            // Matched ignoring case, but returned in the case the database holds.
                            if (rs.getString("COLUMN_NAME").equalsIgnoreCase(columnName))
                            {
                                return rs.getString("COLUMN_NAME");
                            }
                        }
                    }
                }
                // Null means not found in any of the three cases; the public methods then fall
                // back to the name as given.
                return null;
            }
            finally
            {
                // Returning rolls the connection back, so the metadata reads leave no transaction
                // open.
                connectionProvider.returnConnection(connection);
            }
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException("Could not read the database's metadata", e);
        }
    }
}
