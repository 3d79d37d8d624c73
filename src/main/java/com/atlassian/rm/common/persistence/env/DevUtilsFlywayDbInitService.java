/*
 * Prepares the dev database by running two Flyway migrations on one data source. The first runs
 * the shared Jira scripts under a fixed resource path, and the second runs the plugin's scripts
 * from the locations given by FlywayConfigurationProvider. Each migration records its progress in
 * its own history table. init must run before getConnection, because it creates the data source,
 * and closeDataSource releases that data source when the bean shuts down.
 */
package com.atlassian.rm.common.persistence.env;

import com.atlassian.pocketknife.api.logging.Log;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.PreDestroy;

import org.apache.commons.dbcp.BasicDataSource;
import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.MigrationVersion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.persistence.env.DevUtilsFlywayDbInitService")
public class DevUtilsFlywayDbInitService implements DevUtilsDbInitService {
    private static final Log LOGGER = Log.with(DevUtilsFlywayDbInitService.class);
    private static final String RESOURCE_PATH = "portfolio-2/common/common-persistence-environment/common-persistence-environment-dev/src/main/resources";

    private final ProjectStructureService projectStructureService;
    private final DevUtilsDataSourceProvider dataSourceProvider;
    private final FlywayConfigurationProvider locationProvider;

    // Stays null until init runs, so init must come before any getConnection call.
    private BasicDataSource dataSource;

    @PreDestroy
    public void closeDataSource() throws Exception {
        // The null check covers a shutdown that happens before init ever ran.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
    }

    @Autowired
    DevUtilsFlywayDbInitService(final ProjectStructureService projectStructureService,
                                final DevUtilsDataSourceProvider dataSourceProvider,
                                final FlywayConfigurationProvider locationProvider) {
        this.projectStructureService = projectStructureService;
        this.dataSourceProvider = dataSourceProvider;
        this.locationProvider = locationProvider;
    }

    @Override
    public void init() throws Exception {
        this.dataSource = dataSourceProvider.getDataSource();

        LOGGER.info("initializing database using flyway...");

        // Jira database
        final Flyway jiraFlyway = new Flyway();
        jiraFlyway.setDataSource(this.dataSource);
        // With baselineOnMigrate, a schema that has no history table yet is baselined at version
        // 0, so every migration versioned above 0 is still applied.
        jiraFlyway.setBaselineVersion(MigrationVersion.fromVersion("0"));

        // together with the baseline version, this lets migration start on a database without a schema history table
        jiraFlyway.setBaselineOnMigrate(true);

        jiraFlyway.setTable("__flyway_it_schema_jira");
        jiraFlyway.setLocations(
                toAbsoluteFileLocations(
                        RESOURCE_PATH + "/db/migration"
                )
        );
        // Runs before the plugin migration, on the same data source.
        jiraFlyway.migrate();

        // Plugin's own internal database
        final Flyway pluginFlyway = new Flyway();
        pluginFlyway.setDataSource(this.dataSource);
        pluginFlyway.setBaselineVersion(MigrationVersion.fromVersion("0"));
        pluginFlyway.setBaselineOnMigrate(true); // necessary, see above
        // For example, a prefix of abc gives the table __flyway_it_schema_abc, kept apart from the
        // Jira history table.
        pluginFlyway.setTable("__flyway_it_schema_" + locationProvider.getTableNamePrefix());
        pluginFlyway.setLocations(
                toAbsoluteFileLocations(
                        locationProvider.getLocations()
                )
        );
        pluginFlyway.migrate();
    }

    private String[] toAbsoluteFileLocations(String... relativePaths) {
        final String[] translated = new String[relativePaths.length];

        String base = projectStructureService.getAbsoluteBasePath();

        for (int x = 0; x < relativePaths.length; x++) {
            // For example, a base of "." with RESOURCE_PATH + "/db/migration" gives
            // "filesystem:./portfolio-2/common/.../src/main/resources/db/migration". The base path
            // is read, and logged, once per call.
            translated[x] = String.format("filesystem:%s/%s", base, relativePaths[x]);
        }

        return translated;
    }

    @Override
    public Connection getConnection() throws SQLException {
        final Connection connection = this.dataSource.getConnection();
        // Auto-commit is off so that the caller controls the transaction, and the caller must
        // commit and close the connection.
        connection.setAutoCommit(false);
        return connection;
    }
}
