package com.atlassian.rm.common.persistence.env;

import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.List;

/**
 * One connection of a running transaction, with the listeners told about its commit.
 */
public interface EnvironmentDatabaseConnection
{
    SQLQueryFactory getQueryFactory();

    Connection getJdbcConnection();

    /**
     * Listeners added here are kept with this connection and returned by getListeners.
     */
    void addListener(EnvironmentDatabaseConnectionListener listener);

    List<EnvironmentDatabaseConnectionListener> getListeners();
}
