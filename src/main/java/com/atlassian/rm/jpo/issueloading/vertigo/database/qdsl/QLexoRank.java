package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.RelationalPathBase;

/**
 * Query model of the agile add-on's rank table, gh_lexorank: an issue's rank in a rank field, which lives in the
 * schema of the plug-ins' tables.
 */
public class QLexoRank extends RelationalPathBase<QLexoRank>
{
    public final NumberPath<Long> FIELD_ID = createNumber("field_id", Long.class);
    public final NumberPath<Long> ISSUE_ID = createNumber("issue_id", Long.class);
    public final StringPath RANK = createString("rank");

    /**
     * Private so that every instance carries the plug-ins' schema; gh_lexorank is not in the
     * host's default schema.
     */
    private QLexoRank(final String schema, final String alias)
    {
        super(QLexoRank.class, alias, schema, "gh_lexorank");
    }

    /**
     * A PersistenceException from reading the schema is passed to the caller unchanged.
     */
    public static QLexoRank withSchema(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        return new QLexoRank(schemaProvider.getSchema(), alias);
    }
}
