// Stand-in host: active objects. The plug-in's tables are made by its SQL schema (classpath db/migration, run by Flyway).
package standin.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.pocketknife.api.logging.Log;

import org.flywaydb.core.Flyway;
import org.springframework.stereotype.Component;

/**
 * The first use in the process (which has one host database, HostDatabase) brings the plug-in's tables up to date:
 * the migrations under classpath:db/migration that have not run on the host's schema yet run now, in version order.
 * The schema also holds the host's tables, so its history (table ao_schema_history) starts at version 0.
 */
@Component
public class StandinActiveObjects implements ActiveObjects
{
    private static final Log LOGGER = Log.with(StandinActiveObjects.class);

    private static boolean initialized;

    /**
     * Unlike the library's flushAll, which empties the entities' cached values, this only runs any
     * pending migrations, once per process.
     */
    @Override
    public void flushAll()
    {
        initialize();
    }

    private static synchronized void initialize()
    {
        if (!initialized)
        {
            final int migrations = Flyway.configure()
                    .dataSource(HostDatabase.dataSource())
                    .schemas(HostDatabase.schema())
                    .locations("classpath:db/migration")
                    .table("ao_schema_history")
                    .baselineOnMigrate(true)
                    .baselineVersion("0")
                    .load()
                    .migrate();
            LOGGER.info("The plug-in's tables are up to date (%d migrations applied now)", migrations);
            initialized = true;
        }
    }
}
