/*
 * Spring component that reads the database's product name and version from a connection it borrows
 * from the ConnectionProvider and hands back right after.
 */
package com.alnono.roadmap.common.data.activeobjects;

import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Facts about the database the plug-in's tables are in.
 */
@Component
public class ActiveObjectsUtilities
{
    private final ConnectionProvider connectionProvider;

    @Autowired
    public ActiveObjectsUtilities(final ConnectionProvider connectionProvider)
    {
        this.connectionProvider = connectionProvider;
    }

    /**
     * The database's product and version, or why they are not known.
     */
    public String getDatabaseInfo()
    {
        try
        {
            // If borrowing throws SQLException, no connection was taken, so the catch below
            // answers without any return call.
            final Connection connection = connectionProvider.borrowConnection();
            try
            {
                final DatabaseMetaData metaData = connection.getMetaData();
                return metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion();
            }
            finally
            {
                // In finally, so the connection goes back even when reading the metadata throws.
                connectionProvider.returnConnection(connection);
            }
        }
        catch (final SQLException e)
        {
            // Only SQLException becomes text, "unknown: " followed by the driver's message; other
            // exceptions still reach the caller.
            return "unknown: " + e.getMessage();
        }
    }
}
