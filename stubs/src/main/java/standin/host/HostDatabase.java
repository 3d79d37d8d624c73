// Stand-in host: its database. One PostgreSQL schema holds the host's tables and the plug-in's tables.
package standin.host;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Settings (system property, else environment variable, else default): standin.db.url / STANDIN_DB_URL
 * (jdbc:postgresql://127.0.0.1:5432/test), standin.db.user / STANDIN_DB_USER (postgres), standin.db.password /
 * STANDIN_DB_PASSWORD (empty), standin.db.schema / STANDIN_DB_SCHEMA (standin). The host's tables are created
 * from the scripts classpath:standin/schema/*.sql, in name order; each script is idempotent.
 */
public final class HostDatabase
{
    private static BasicDataSource dataSource;

    private HostDatabase()
    {
    }

    public static String setting(final String name, final String defaultValue)
    {
        final String property = System.getProperty(name);
        if (property != null)
        {
            return property;
        }
        final String env = System.getenv(name.toUpperCase().replace('.', '_'));
        return env != null ? env : defaultValue;
    }

    public static String schema()
    {
        return setting("standin.db.schema", "standin");
    }

    public static synchronized DataSource dataSource()
    {
        if (dataSource == null)
        {
            final BasicDataSource ds = new BasicDataSource();
            ds.setDriverClassName("org.postgresql.Driver");
            final String url = setting("standin.db.url", "jdbc:postgresql://127.0.0.1:5432/test");
            ds.setUrl(url + (url.contains("?") ? "&" : "?") + "currentSchema=" + schema());
            ds.setUsername(setting("standin.db.user", "postgres"));
            ds.setPassword(setting("standin.db.password", ""));
            ds.setDefaultAutoCommit(false);
            dataSource = ds;
            createHostTables();
        }
        return dataSource;
    }

    public static Connection connection() throws SQLException
    {
        return dataSource().getConnection();
    }

    private static void createHostTables()
    {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement())
        {
            statement.execute("CREATE SCHEMA IF NOT EXISTS \"" + schema() + "\"");
            final Resource[] scripts = new PathMatchingResourcePatternResolver().getResources("classpath*:standin/schema/*.sql");
            Arrays.sort(scripts, Comparator.comparing(Resource::getFilename));
            for (final Resource script : scripts)
            {
                try (InputStream in = script.getInputStream())
                {
                    statement.execute(IOUtils.toString(in, StandardCharsets.UTF_8));
                }
            }
            connection.commit();
        }
        catch (final Exception e)
        {
            throw new IllegalStateException("Could not prepare the stand-in host's database", e);
        }
    }
}
