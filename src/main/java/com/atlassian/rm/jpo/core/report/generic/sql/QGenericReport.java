/*
 * Query model of GENERIC_REPORT, exposing the four columns GenericReportService uses: the share
 * hash, the plan and scenario ids, and the title. A new instance is built per query under the
 * given alias.
 */
package com.atlassian.rm.jpo.core.report.generic.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the GENERIC_REPORT table: the shared reports, each known by its hash.
 */
public class QGenericReport extends PluginRelationalPathBase<QGenericReport>
{
    /**
     * HASH is the only column GenericReportService filters on. A report is found by equality on
     * this string.
     */
    private final StringPath hash = createString("HASH");
    /**
     * PLAN_ID and SCENARIO_ID are read as Long and become the report's plan and scenario.
     */
    private final NumberPath<Long> planId = createNumber("PLAN_ID", Long.class);
    private final NumberPath<Long> scenarioId = createNumber("SCENARIO_ID", Long.class);
    /**
     * TITLE may be null in a row; the service maps null to an absent title.
     */
    private final StringPath title = createString("TITLE");

    public QGenericReport(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QGenericReport.class, PluginTableNamePrefix.PORTFOLIO, alias, "GENERIC_REPORT");
    }

    public StringPath hash()
    {
        return hash;
    }

    public NumberPath<Long> planId()
    {
        return planId;
    }

    public NumberPath<Long> scenarioId()
    {
        return scenarioId;
    }

    public StringPath title()
    {
        return title;
    }
}
