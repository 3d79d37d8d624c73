/*
 * Spring component that runs persistence functions on connections supplied by the environment
 * database provider. Both run overloads wrap the function in an environment callback that builds a
 * new ConnectionAdapter around the connection it receives. They then return the function's result,
 * or null for the void form. Opening, committing and closing the connection are left to the
 * environment provider.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.persistence.env.EnvironmentDatabaseConnection;
import com.atlassian.rm.common.persistence.env.EnvironmentDatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentPersistenceFunction;
import com.querydsl.sql.dml.SQLInsertClause;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.persistence.DefaultDatabaseProvider")
public class DefaultDatabaseProvider implements DatabaseProvider
{
    private final EnvironmentDatabaseProvider environmentDatabaseProvider;

    @Autowired
    public DefaultDatabaseProvider(final EnvironmentDatabaseProvider environmentDatabaseProvider)
    {
        this.environmentDatabaseProvider = environmentDatabaseProvider;
    }

    @Override
    public <T> T run(final PersistenceFunction<T> func) throws Exception
    {
        return environmentDatabaseProvider.execute(new EnvironmentPersistenceFunction<T>()
        {
            @Override
            public T perform(EnvironmentDatabaseConnection conn) throws Exception
            {
                // A fresh adapter per execution, so listeners added through it attach to that
                // execution's environment connection.
                return func.apply(new ConnectionAdapter(conn));
            }
        });
    }

    @Override
    public void run(final VoidPersistenceFunction func) throws Exception
    {
        environmentDatabaseProvider.execute(new EnvironmentPersistenceFunction<Void>()
        {
            @Override
            public Void perform(EnvironmentDatabaseConnection conn) throws Exception
            {
                func.apply(new ConnectionAdapter(conn));
                // Null only satisfies the Void callback type; the void run overload discards it.
                return null;
            }
        });
    }

    @Override
    public <T> T executeWithKey(final ConnectionAdapter connection, final SQLInsertClause insertClause, final Class<T> idClass) throws Exception
    {
        // The key is read straight from the insert clause and converted to idClass; the connection
        // argument plays no part here.
        return insertClause.executeWithKey(idClass);
    }
}
