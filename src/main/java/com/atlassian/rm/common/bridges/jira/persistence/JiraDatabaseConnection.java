package com.atlassian.rm.common.bridges.jira.persistence;

import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.List;

/**
 * One connection of a running transaction, with the listeners told about its commit.
 */
public interface JiraDatabaseConnection
{
    SQLQueryFactory getQueryFactory();

    Connection getJdbcConnection();

    /**
     * Listeners belong to this connection only, for its transaction's commit.
     */
    void addListener(JiraDatabaseConnectionListener listener);

    List<JiraDatabaseConnectionListener> getListeners();
}
