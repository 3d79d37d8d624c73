package com.atlassian.rm.common.testutils.database;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.FlywayConfigurationProvider;
import com.atlassian.rm.common.persistence.env.ProjectStructureService;
import com.google.common.collect.Sets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * All the flyway scripts should be idempotent. This test walks through the configured
 * list of flyway location paths and verifies that the scripts are idempotent. You can whitelist scripts for the
 * idempotence test by implementing the getWhitelist() and adding the script names. This should however be least
 * preferred to ensure we test as much as possible.
 */
public abstract class IdempotenceTest
{
    private final static Log LOGGER = Log.with(IdempotenceTest.class);

    @Autowired
    private FlywayConfigurationProvider flywayConfigurationProvider;

    @Autowired
    private DatabaseProvider databaseProvider;

    @Autowired
    private ProjectStructureService projectStructureService;

    protected abstract String[] getWhitelist();

    @Test
    public void testIdempotence() throws Exception
    {
        testItempotence(getWhitelist());
    }

    /**
     * Every location is scanned, and only files ending in ".sql" that are not whitelisted run
     * twice; the second run fails the test unless the script tolerates its own earlier effects.
     */
    private void testItempotence(String... idempotenceWhitelist) throws Exception {
        // the whitelist of flyway sql script names that are excluded from the idempotence test
        Set<String> whitelist = Sets.newHashSet(idempotenceWhitelist);
        for (String path : flywayConfigurationProvider.getLocations()) {
            // resolve the location against the project's absolute base path for loading the files
            String base = projectStructureService.getAbsoluteBasePath();
            File folder = new File(base + "/" +path);
            // listFiles returns null when the folder does not exist or cannot be read, so a wrong
            // location or base path ends the test with a NullPointerException.
            for (File file : folder.listFiles()) {
                String fileName = file.getName();
                if (fileName.endsWith(".sql")) {
                    // Whitelist entries match the bare file name, not the path, so one entry
                    // covers equal names in every location.
                    if (!whitelist.contains(fileName)) {
                        LOGGER.info("Testing %s for idempotence.", file);
                        // execute the file twice
                        //
                        // Possible problem(s): the whole sql file is run as a single statement, it is not split
                        // into multiple parts
                        executeScript(file);
                        // The second run is the actual check: it repeats the script on the state
                        // the first run left behind.
                        executeScript(file);
                    } else {
                        LOGGER.warn("Ignoring %s for idempotence test (whitelisted).", file);
                    }
                }
            }
        }
    }
    /**
     * The whole file goes to the driver as one statement; whether several statements per call are
     * accepted is up to the driver and database.
     */
    private void executeScript(File file) throws Exception {
        byte[] encoded = Files.readAllBytes(Paths.get(file.getAbsolutePath()));
        // Decoded with the platform default charset, so non-ASCII text in scripts depends on the
        // JVM running the test.
        String script = new String(encoded);
        databaseProvider.run(connection ->
        {
            Statement statement = connection.getJdbcConnection().createStatement();
            statement.execute(script);
        });
    }
}
