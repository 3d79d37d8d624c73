/*
 * Runs a caller's persistence function on a database connection obtained through the bridge proxy,
 * translating between the environment-neutral connection and listener interfaces and the bridge's
 * Jira ones. execute wraps the function in a bridge function, and when the bridge calls it, the
 * bridge connection is wrapped in an environment connection that forwards the query factory and
 * JDBC calls directly. Listeners cross the boundary through the two static converters: TO_JIRA
 * when a listener is registered, TO_ENV when listeners are read back.
 */
package com.atlassian.rm.common.persistence.env;

import com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseConnection;
import com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseConnectionListener;
import com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseProviderProxy;
import com.atlassian.rm.common.bridges.jira.persistence.JiraPersistenceFunction;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.persistence.env.JiraDatabaseProvider")
class JiraDatabaseProvider implements EnvironmentDatabaseProvider
{
    // Resolved with get() on every execute call rather than once at construction.
    private final JiraDatabaseProviderProxy jiraDatabaseProviderProxy;

    @Autowired
    JiraDatabaseProvider(JiraDatabaseProviderProxy jiraDatabaseProviderProxy)
    {
        this.jiraDatabaseProviderProxy = jiraDatabaseProviderProxy;
    }

    @Override
    public <T> T execute(final EnvironmentPersistenceFunction<T> func) throws Exception
    {
        // No exception handling is added here, so the caller receives whatever this execute call
        // returns or throws.
        return jiraDatabaseProviderProxy.get().execute(new JiraPersistenceFunction<T>()
        {
            @Override
            public T perform(final JiraDatabaseConnection conn) throws Exception
            {
                // A new adapter is built for each perform call, and all four of its methods
                // delegate to the same bridge connection.
                return func.perform(new EnvironmentDatabaseConnection()
                {
                    @Override
                    public SQLQueryFactory getQueryFactory()
                    {
                        return conn.getQueryFactory();
                    }

                    @Override
                    public Connection getJdbcConnection()
                    {
                        return conn.getJdbcConnection();
                    }

                    @Override
                    public void addListener(EnvironmentDatabaseConnectionListener listener)
                    {
                        // Each registration wraps the listener in a new bridge listener, so
                        // registering one listener twice yields two distinct bridge objects.
                        conn.addListener(TO_JIRA.apply(listener));
                    }

                    @Override
                    public List<EnvironmentDatabaseConnectionListener> getListeners()
                    {
                        // Returns a fresh copy: changes to the returned list do not reach the
                        // bridge connection, and each element is a new wrapper rather than the
                        // object passed to addListener.
                        return convertToEnv(conn.getListeners());
                    }
                });
            }
        });
    }

    private List<EnvironmentDatabaseConnectionListener> convertToEnv(List<JiraDatabaseConnectionListener> listeners)
    {
        // Iterables.transform is lazy; copying into an ArrayList applies TO_ENV once per element
        // now, so the result no longer follows the source list.
        return Lists.newArrayList(Iterables.transform(listeners, TO_ENV));
    }

    // Stateless, so a single static instance is shared; each apply returns a wrapper that forwards
    // both callbacks.
    private static final Function<JiraDatabaseConnectionListener, EnvironmentDatabaseConnectionListener> TO_ENV = new Function<JiraDatabaseConnectionListener, EnvironmentDatabaseConnectionListener>()
    {
        @Override
        public EnvironmentDatabaseConnectionListener apply(final JiraDatabaseConnectionListener listener)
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

    // Mirror of TO_ENV in the other direction, used by addListener.
    private static final Function<EnvironmentDatabaseConnectionListener, JiraDatabaseConnectionListener> TO_JIRA = new Function<EnvironmentDatabaseConnectionListener, JiraDatabaseConnectionListener>()
    {
        @Override
        public JiraDatabaseConnectionListener apply(final EnvironmentDatabaseConnectionListener listener)
        {
            return new JiraDatabaseConnectionListener()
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
