/*
 * Holds the query factory and JDBC connection it was built with, plus a list of listeners that
 * only grows.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.google.common.collect.Lists;
import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.List;

/**
 * A connection and its query factory; listeners are kept in the order they were added.
 */
class DefaultJiraDatabaseConnection implements JiraDatabaseConnection
{
    private final SQLQueryFactory queryFactory;
    private final Connection connection;
    /**
     * Each instance starts with an empty list; the same listener can be added more than once, and
     * null is not rejected.
     */
    private final List<JiraDatabaseConnectionListener> listeners = Lists.newArrayList();

    DefaultJiraDatabaseConnection(final SQLQueryFactory queryFactory, final Connection connection)
    {
        this.queryFactory = queryFactory;
        this.connection = connection;
    }

    @Override
    public SQLQueryFactory getQueryFactory()
    {
        return queryFactory;
    }

    @Override
    public Connection getJdbcConnection()
    {
        return connection;
    }

    @Override
    public void addListener(final JiraDatabaseConnectionListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public List<JiraDatabaseConnectionListener> getListeners()
    {
        // Returns the live list, not a copy, so changes a caller makes show up in later calls.
        return listeners;
    }
}
