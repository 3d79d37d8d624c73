package com.atlassian.rm.common.pkqdsl.legacy;

import com.querydsl.sql.Configuration;
import com.querydsl.sql.SQLTemplatesRegistry;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The query dialect of the host's database, found from the connection's metadata once per database product.
 */
@Component ("com.atlassian.rm.common.pkqdsl.legacy.DialectProvider")
public class DialectProvider
{
    // A concurrent map, since one component instance serves every thread.
    private final Map<String, Config> configs = new ConcurrentHashMap<>();

    public Config getDialectConfig(final Connection connection) throws SQLException
    {
        final DatabaseMetaData metaData = connection.getMetaData();
        // Keyed by product name and version, e.g. "PostgreSQL 9.6", so each database version gets
        // its own dialect.
        final String product = metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion();
        Config config = configs.get(product);
        // Two threads may both build a config for a new product; the later put wins, and both are
        // built the same way.
        if (config == null)
        {
            // Identifiers are quoted, so the plug-in's upper case table and column names keep their case.
            config = new Config(new Configuration(new SQLTemplatesRegistry().getBuilder(metaData).quote().newLineToSingleSpace().build()));
            configs.put(product, config);
        }
        return config;
    }

    public static class Config
    {
        private final Configuration configuration;

        Config(final Configuration configuration)
        {
            this.configuration = configuration;
        }

        public Configuration getConfiguration()
        {
            return configuration;
        }
    }
}
