/*
 * Runs a caller's persistence function in one transaction on a connection from
 * DevUtilsDatabaseService, whose connections come with auto-commit off. The function gets a
 * wrapper that holds a Querydsl PostgreSQL query factory bound to that one connection, plus a list
 * of listeners. Listeners get onBeforeCommit just before the commit and onAfterTransaction only
 * after the connection has been closed.
 */
package com.atlassian.rm.common.persistence.env;

import com.google.common.collect.Lists;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.PostgreSQLTemplates;
import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Uses a direct connection to connect to the database for the Dev Utils environment.
 */
@Component ("com.atlassian.rm.common.persistence.env.DevDatabaseProvider")
public class DevDatabaseProvider implements EnvironmentDatabaseProvider
{
    private final DevUtilsDatabaseService databaseService;

    @Autowired
    DevDatabaseProvider(final DevUtilsDatabaseService databaseService)
    {
        this.databaseService = databaseService;
    }

    // If func or a before-commit listener throws, the commit is skipped, the connection is still
    // closed in the finally block, the exception propagates, and no after-transaction listener is
    // called.
    public <T> T execute(final EnvironmentPersistenceFunction<T> func) throws Exception
    {
        final Connection connection = databaseService.getConnection();
        final List<EnvironmentDatabaseConnectionListener> listeners = Lists.newArrayList();

        T retVal;
        try
        {
            // quote() makes the generated SQL quote identifiers, and newLineToSingleSpace() puts
            // each statement on one line.
            final Configuration configuration = new Configuration(PostgreSQLTemplates.builder().newLineToSingleSpace().quote().build());
            // The supplier returns the same connection on every call, so every query built from
            // this factory runs inside this one transaction.
            final SQLQueryFactory factory = new SQLQueryFactory(configuration, () -> connection);

            retVal = func.perform(new EnvironmentDatabaseConnection()
            {
                @Override
                public SQLQueryFactory getQueryFactory()
                {
                    return factory;
                }

                @Override
                public Connection getJdbcConnection()
                {
                    return connection;
                }

                @Override
                public void addListener(final EnvironmentDatabaseConnectionListener listener)
                {
                    // Listeners added while func runs are still in the list when the loops below
                    // iterate over it.
                    listeners.add(listener);
                }

                @Override
                public List<EnvironmentDatabaseConnectionListener> getListeners()
                {
                    return listeners;
                }
            });

            for (final EnvironmentDatabaseConnectionListener listener : listeners)
            {
                listener.onBeforeCommit();
            }
            // An explicit commit is needed because the connection arrives with auto-commit
            // disabled.
            connection.commit();
        }
        finally
        {
            if (connection != null)
            {
                connection.close();
            }
        }

        // Reached only after a successful commit and close, so these callbacks never see a
        // transaction that failed.
        for (final EnvironmentDatabaseConnectionListener listener : listeners)
        {
            listener.onAfterTransaction();
        }

        return retVal;
    }
}
