package com.atlassian.rm.common.pkqdsl.legacy;

import com.querydsl.sql.dml.SQLInsertClause;

import java.sql.Connection;

import org.springframework.stereotype.Component;

/**
 * Database specific parts of running statements.
 */
@Component ("com.atlassian.rm.common.pkqdsl.legacy.DatabaseCompatibilityKit")
public class DatabaseCompatibilityKit
{
    /**
     * Runs the insert and returns the key the database generated for the new row; the clause runs on the
     * given connection, whose query factory built it.
     */
    public <T> T executeWithKey(final Connection connection, final SQLInsertClause insertClause, final Class<T> idClass)
    {
        // Querydsl runs the insert and reads the generated key as idClass, e.g. Long.class for a
        // numeric id column.
        return insertClause.executeWithKey(idClass);
    }
}
