/*
 * Runs a caller's persistence function on one borrowed JDBC connection and commits it, and inserts
 * rows returning generated keys. execute builds a Querydsl SQLQueryFactory for the connection's
 * dialect, wraps factory and connection in a DefaultJiraDatabaseConnection for the function, then
 * notifies listeners registered on that wrapper before the commit and again after the connection
 * is returned. executeWithKey takes such a wrapper and hands its JDBC connection to the
 * DatabaseCompatibilityKit.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;
import com.atlassian.rm.common.pkqdsl.legacy.DatabaseCompatibilityKit;
import com.atlassian.rm.common.pkqdsl.legacy.DialectProvider;
import com.google.common.collect.Lists;
import com.querydsl.sql.SQLQueryFactory;
import com.querydsl.sql.dml.SQLInsertClause;

import java.sql.Connection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseProviderBridge812")
@SupportedVersions(all = true)
public class JiraDatabaseProviderBridge812 implements JiraDatabaseProvider
{
    private final ConnectionProvider legacyConnectionProvider;
    private final DialectProvider legacyDialectProvider;
    private final DatabaseCompatibilityKit databaseCompatibilityKit;

    @Autowired
    JiraDatabaseProviderBridge812(final ConnectionProvider legacyConnectionProvider,
                                  final DialectProvider legacyDialectProvider,
                                  final DatabaseCompatibilityKit databaseCompatibilityKit)
    {
        this.legacyConnectionProvider = legacyConnectionProvider;
        this.legacyDialectProvider = legacyDialectProvider;
        this.databaseCompatibilityKit = databaseCompatibilityKit;
    }

    @Override
    public <T> T execute(final JiraPersistenceFunction<T> function) throws Exception
    {
        Connection connection = legacyConnectionProvider.borrowConnection();
        T retVal;
        List<JiraDatabaseConnectionListener> outerListeners = Lists.newArrayList();
        try
        {
            final DialectProvider.Config dialectConfig = legacyDialectProvider.getDialectConfig(connection);
            // The supplier always returns this same connection, so every query built by the
            // factory joins the one transaction committed below.
            SQLQueryFactory factory = new SQLQueryFactory(dialectConfig.getConfiguration(), () -> connection);

            JiraDatabaseConnection jiraDatabaseConnection = new DefaultJiraDatabaseConnection(factory, connection);
            retVal = function.perform(jiraDatabaseConnection);

            // Each listener gets onBeforeCommit and is remembered; if one throws, the commit is
            // skipped, the connection is still returned and no onAfterTransaction is sent.
            for (JiraDatabaseConnectionListener listener : jiraDatabaseConnection.getListeners())
            {
                listener.onBeforeCommit();
                outerListeners.add(listener);
            }
            connection.commit();
        }
        finally
        {
            // Runs on success and failure alike, so the borrowed connection goes back to the
            // provider even when the function or the commit throws.
            legacyConnectionProvider.returnConnection(connection);
        }

        // Reached only after a successful commit, and after the connection is already back with
        // the provider.
        for (JiraDatabaseConnectionListener listener : outerListeners)
        {
            listener.onAfterTransaction();
        }

        return retVal;
    }

    @Override
    public <T> T executeWithKey(final JiraDatabaseConnection connection, final SQLInsertClause insertClause, final Class<T> idClass) throws Exception
    {
        return databaseCompatibilityKit.executeWithKey(connection.getJdbcConnection(), insertClause, idClass);
    }
}
