// Stand-in host: connections of the host database's pool.
package standin.host.jira;

import com.atlassian.jira.ofbiz.OfBizConnectionFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.stereotype.Component;
import standin.host.HostDatabase;

/**
 * The pool's connections predate Connection.getSchema; the host's connections answer it with the schema they
 * work in.
 */
@Component
public class StandinOfBizConnectionFactory implements OfBizConnectionFactory
{
    @Override
    public Connection getConnection() throws SQLException
    {
        final Connection connection = HostDatabase.connection();
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) ->
        {
            if ("getSchema".equals(method.getName()))
            {
                return HostDatabase.schema();
            }
            try
            {
                return method.invoke(connection, args);
            }
            catch (final InvocationTargetException e)
            {
                throw e.getCause();
            }
        });
    }
}
