package com.atlassian.rm.common.pkqdsl.legacy;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Primes the plug-in's database access once: a first connection is borrowed and its dialect found, so that
 * the first persistence call neither pays for it nor is the first to find the database unreachable.
 */
@Component ("com.atlassian.rm.common.pkqdsl.legacy.DatabaseAccessUtil")
public class DatabaseAccessUtil
{
    private static ConnectionProvider connectionProvider;
    private static DialectProvider dialectProvider;
    private static boolean primed;

    @Autowired
    public DatabaseAccessUtil(final ConnectionProvider connectionProvider, final DialectProvider dialectProvider)
    {
        // The fields are static, so a new instance replaces the providers and resets primed, and
        // the next ensurePrimed call primes again.
        synchronized (DatabaseAccessUtil.class)
        {
            DatabaseAccessUtil.connectionProvider = connectionProvider;
            DatabaseAccessUtil.dialectProvider = dialectProvider;
            primed = false;
        }
    }

    // Static synchronized locks the same class object as the constructor's block, so priming runs
    // once even under concurrent callers and never sees half-set providers.
    public static synchronized void ensurePrimed()
    {
        if (primed)
        {
            return;
        }
        try
        {
            final Connection connection = connectionProvider.borrowConnection();
            try
            {
                dialectProvider.getDialectConfig(connection);
            }
            finally
            {
                connectionProvider.returnConnection(connection);
            }
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException("Could not reach the database", e);
        }
        // Set only after the connection came back without error; a failure leaves it false, so the
        // next call tries again.
        primed = true;
    }
}
