/*
 * Runs a caller's persistence function on a database connection obtained from the injected
 * accessor factory for the schema service, then notifies the listeners that the function
 * registered on that connection. The function receives a DefaultJiraDatabaseConnection wrapping
 * the query factory and the JDBC connection. Its listeners get onBeforeCommit inside the accessor
 * run and onAfterTransaction once run has returned. Exceptions are carried out of the lambda and
 * rethrown as they were first thrown.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import cloud.atlassian.rdbms.schema.api.RdbmsSchemaService;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.pocketknife.api.querydsl.DatabaseAccessor;
import com.atlassian.pocketknife.api.querydsl.DatabaseAccessorFactory;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * JiraDatabaseProvider implementation for cloud.
 *
 */
@Component ("com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseProviderBridgeCloud")
@SupportedVersions (all = true)
@SuppressWarnings ("Guava")
public class JiraDatabaseProviderBridgeCloud implements JiraDatabaseProvider
{
    private final DatabaseAccessorFactory databaseAccessorFactory;
    private final RdbmsSchemaService rdbmsSchemaService;

    @Autowired
    public JiraDatabaseProviderBridgeCloud(@ComponentImport final RdbmsSchemaService rdbmsSchemaService,
            @ComponentImport final DatabaseAccessorFactory databaseAccessorFactory)
    {
        this.rdbmsSchemaService = rdbmsSchemaService;
        this.databaseAccessorFactory = databaseAccessorFactory;
    }

    @Override
    public <T> T execute(final JiraPersistenceFunction<T> function) throws Exception
    {
        // Carries listeners across the lambda boundary so that the after-transaction callbacks can
        // run outside databaseAccessor.run; the variable must be effectively final, so it is a
        // list filled in place.
        final List<JiraDatabaseConnectionListener> outerListeners = Lists.newArrayList();
        try
        {
            final DatabaseAccessor databaseAccessor = databaseAccessorFactory.getDatabaseAccessor(rdbmsSchemaService);
            final T outerRetVal = databaseAccessor.run(connection ->
            {
                final Connection jdbcConnection =  connection.getJdbcConnection();
                final JiraDatabaseConnection jiraDatabaseConnection =
                        new DefaultJiraDatabaseConnection(connection.query(), jdbcConnection);

                try
                {
                    T innerRetVal = function.perform(jiraDatabaseConnection);
                    // Listeners are read only after perform succeeds, and each gets onBeforeCommit
                    // in the order the connection returns them; for example, listeners A and B and
                    // a result of 5 give A then B onBeforeCommit here, A then B onAfterTransaction
                    // below, and 5 returned.
                    for (JiraDatabaseConnectionListener listener : jiraDatabaseConnection.getListeners())
                    {
                        listener.onBeforeCommit();
                        outerListeners.add(listener);
                    }
                    return innerRetVal;
                }
                catch (Exception e)
                {
                    // The lambda cannot throw checked exceptions, so any exception, one from a
                    // listener included, is wrapped here; no listener is then recorded, and none
                    // gets onAfterTransaction.
                    throw new JiraPersistenceRuntimeException(e);
                }
            });

            for (JiraDatabaseConnectionListener listener : outerListeners)
            {
                listener.onAfterTransaction();
            }

            return outerRetVal;
        }
        catch (JiraPersistenceRuntimeException ex)
        {
            // Unwraps the exception that the function or a listener threw, so callers see it
            // without the wrapper.
            throw((Exception)ex.getCause());
        }
    }
}
