/*
 * Maps the PLAN table for QueryDSL. The id column used in queries comes from the base class; this
 * model adds the program link and the title.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the PLAN table: the plans, each in at most one program.
 */
public class QPlan extends PluginRelationalPathBase<QPlan>
{
    /**
     * Queried with eq(programId), so a plan whose PROGRAM_ID is NULL appears in no program's list.
     */
    private final NumberPath<Long> programId = createNumber("PROGRAM_ID", Long.class);
    private final StringPath title = createString("TITLE");

    public QPlan(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlan.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN");
    }

    public NumberPath<Long> programId()
    {
        return programId;
    }

    public StringPath title()
    {
        return title;
    }
}
