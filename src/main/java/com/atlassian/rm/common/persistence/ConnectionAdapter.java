/*
 * Wraps an environment database connection for persistence code. It exposes the JDBC connection,
 * the QueryDSL query factory, savepoints and transaction listeners. Metadata and savepoint calls
 * go straight to the JDBC connection, while queries come from the environment's query factory.
 * Listeners registered here are adapted into environment listeners, so commit and
 * end-of-transaction callbacks reach them.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.persistence.env.EnvironmentDatabaseConnection;
import com.atlassian.rm.common.persistence.env.EnvironmentDatabaseConnectionListener;
import com.google.common.base.Function;
import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Database connection helper class.
 */
public class ConnectionAdapter
{
    private final EnvironmentDatabaseConnection environmentDatabaseConnection;

    private ConnectionAdapterListener[] listeners;

    public ConnectionAdapter(final EnvironmentDatabaseConnection environmentDatabaseConnection)
    {
        this.environmentDatabaseConnection = environmentDatabaseConnection;
    }

    /**
     * Gives direct access to Connection.
     * USE WITH EXTREME CARE! DO NOT USE THIS FOR INSERT/UPDATE/DELETE!!!
     *
     * @return connection
     */
    public Connection getJdbcConnection()
    {
        return environmentDatabaseConnection.getJdbcConnection();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return getJdbcConnection().getMetaData();
    }

    /**
     * Per JDBC, this undoes work done since the savepoint was set without ending the enclosing
     * transaction.
     */
    public void rollback(Savepoint savepoint) throws SQLException
    {
        getJdbcConnection().rollback(savepoint);
    }

    public SQLQueryFactory query()
    {
        // Every query, insert, update and delete built from this factory runs through the
        // environment's connection rather than the raw JDBC handle.
        return environmentDatabaseConnection.getQueryFactory();
    }

    public Savepoint setSavepoint(String savepoint) throws SQLException
    {
        return getJdbcConnection().setSavepoint(savepoint);
    }

    /**
     * Per JDBC, this removes the savepoint from the transaction; it cannot be rolled back to
     * afterwards.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        getJdbcConnection().releaseSavepoint(savepoint);
    }

    public void addListener(ConnectionAdapterListener connectionListener)
    {
        // A new wrapper is created for each call; the environment connection holds the wrapper,
        // which keeps the given listener reachable.
        environmentDatabaseConnection.addListener(TO_ENV.apply(connectionListener));
    }

    /**
     * Package-private, so only classes in this package can reach the environment connection behind
     * the adapter.
     */
    EnvironmentDatabaseConnection getEnvironmentDatabaseConnection()
    {
        return environmentDatabaseConnection;
    }

    /**
     * Stateless converter: each wrapper forwards onBeforeCommit and onAfterTransaction to the one
     * listener it was built for.
     */
    private static final Function<ConnectionAdapterListener, EnvironmentDatabaseConnectionListener> TO_ENV = new Function<ConnectionAdapterListener, EnvironmentDatabaseConnectionListener>()
    {
        @Override
        public EnvironmentDatabaseConnectionListener apply(final ConnectionAdapterListener listener)
        {
            return new EnvironmentDatabaseConnectionListener()
            {
                @Override
                public void onBeforeCommit()
                {
                    listener.onBeforeCommit();
                }

                @Override
                public void onAfterTransaction()
                {
                    listener.onAfterTransaction();
                }
            };
        }
    };
}
