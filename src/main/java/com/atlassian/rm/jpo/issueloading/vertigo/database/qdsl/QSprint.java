/*
 * Maps gh_sprint for Querydsl SQL queries with the sprint id and its started and closed flags,
 * resolving the schema through EnvironmentSchemaProvider.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the agile add-on's sprint table, gh_sprint, which lives in the schema of the plug-ins' tables.
 */
public class QSprint extends RelationalPathBase<QSprint>
{
    public final NumberPath<Integer> ID = createNumber("id", Integer.class);
    public final BooleanPath STARTED = createBoolean("started");
    public final BooleanPath CLOSED = createBoolean("closed");

    /**
     * The constructor is private and fixes the alias to "sprint", so withSchema is the only way to
     * build one, and two instances used in one query share that alias.
     */
    private QSprint(final String schema)
    {
        super(QSprint.class, "sprint", schema, "gh_sprint");
    }

    /**
     * The schema is read from the provider on each call, and a PersistenceException from that
     * lookup propagates to the caller.
     */
    public static QSprint withSchema(final EnvironmentSchemaProvider schemaProvider) throws PersistenceException
    {
        return new QSprint(schemaProvider.getSchema());
    }
}
