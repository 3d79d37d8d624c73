/*
 * Maps PLAN_EXCLUDED_VERSION for QueryDSL. Each row pairs one plan with one excluded version, and
 * a plan may have many rows.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * Query model of the PLAN_EXCLUDED_VERSION table: the host's versions whose issues a plan leaves out.
 */
public class QPlanExcludedVersion extends PluginRelationalPathBase<QPlanExcludedVersion>
{
    /**
     * QueryDslPlanPersistence.get filters on this column to collect one plan's exclusions.
     */
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);
    /**
     * These ids are collected into a set, so a version listed twice for one plan is excluded once.
     */
    private final NumberPath<Long> versionId = createNumber("VERSION_ID", Long.class);

    public QPlanExcludedVersion(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPlanExcludedVersion.class, PluginTableNamePrefix.PORTFOLIO, alias, "PLAN_EXCLUDED_VERSION");
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }

    public NumberPath<Long> versionId()
    {
        return versionId;
    }
}
