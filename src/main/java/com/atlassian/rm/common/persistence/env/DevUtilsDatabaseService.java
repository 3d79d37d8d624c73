/*
 * Sets up the dev database while the bean is being built, by running the Flyway init service's
 * migrations, and then hands out connections from it. Because init runs in the constructor, a
 * migration failure stops this bean from being created.
 */
package com.atlassian.rm.common.persistence.env;

import com.atlassian.pocketknife.api.logging.Log;

import java.sql.Connection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service that is responsible for handling database environments for dev-utils.
 */
@Component ("com.atlassian.rm.common.persistence.env.DevUtilsDatabaseService")
public class DevUtilsDatabaseService
{
    private static final Log LOGGER = Log.with(DevUtilsDatabaseService.class);

    private final DevUtilsDbInitService activeService;

    @Autowired
    DevUtilsDatabaseService(final DevUtilsFlywayDbInitService dbInitService) throws Exception
    {
        LOGGER.info("=============================");
        LOGGER.info("=== initializing database ===");
        LOGGER.info("=============================");
        this.activeService = dbInitService;
        this.activeService.init();
    }

    public Connection getConnection() throws Exception
    {
        // Delegates to the init service, whose connections have auto-commit turned off.
        return activeService.getConnection();
    }
}
