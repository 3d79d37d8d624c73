/*
 * Builds a new DBCP pooled data source from the dev-utils database configuration that the selector
 * chose, copying over its JDBC URL, user and password.
 */
package com.atlassian.rm.common.persistence.env;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class that's used to load data source information for the dev utils environment.
 */
@Component ("com.atlassian.rm.common.persistence.env.DevUtilsDataSourceProvider")
class DevUtilsDataSourceProvider
{
    private final DevUtilsDatabaseConfigurationSelector devUtilsDatabaseConfigurationSelector;

    @Autowired
    DevUtilsDataSourceProvider(final DevUtilsDatabaseConfigurationSelector devUtilsDatabaseConfigurationSelector)
    {
        this.devUtilsDatabaseConfigurationSelector = devUtilsDatabaseConfigurationSelector;
    }

    // Each call creates a separate pool, and the caller owns it and must close it. The
    // configuration's schema is not applied here.
    BasicDataSource getDataSource()
    {
        final DevUtilsDatabaseConfiguration configuration = devUtilsDatabaseConfigurationSelector.getConfiguration();

        final BasicDataSource dataSource = new BasicDataSource();
        // Lets DBCP take back connections that were borrowed and never returned.
        dataSource.setRemoveAbandoned(true);
        dataSource.setUrl(configuration.getJdbcUrl());
        dataSource.setUsername(configuration.getUser());
        dataSource.setPassword(configuration.getPassword());
        return dataSource;
    }
}
