package com.atlassian.rm.common.pkqdsl.legacy;

import com.atlassian.jira.ofbiz.OfBizConnectionFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Lends connections of the host's database, each one a transaction the borrower commits itself.
 */
@Component ("com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider")
public class ConnectionProvider
{
    private final OfBizConnectionFactory connectionFactory;

    @Autowired
    public ConnectionProvider(@ComponentImport final OfBizConnectionFactory connectionFactory)
    {
        this.connectionFactory = connectionFactory;
    }

    public Connection borrowConnection() throws SQLException
    {
        final Connection connection = connectionFactory.getConnection();
        // Auto-commit is off, so each borrowed connection is one transaction and nothing persists
        // unless the borrower commits before returning it.
        connection.setAutoCommit(false);
        return connection;
    }

    /**
     * Work the borrower did not commit is rolled back before the connection goes back to the host.
     */
    public void returnConnection(final Connection connection) throws SQLException
    {
        try
        {
            connection.rollback();
        }
        finally
        {
            // Close runs even when the rollback throws, so the connection still goes back to the
            // host.
            connection.close();
        }
    }
}
