/*
 * Resolves a share hash to the report it opens by reading plan id, scenario id and title from
 * GENERIC_REPORT. Each call builds a fresh query model, runs one select through the database
 * provider, and maps the row into a GenericReport with Guava Optionals.
 */
package com.atlassian.rm.jpo.core.report.generic.service;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.core.report.generic.GenericReport;
import com.atlassian.rm.jpo.core.report.generic.sql.QGenericReport;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The shared reports, from table GENERIC_REPORT.
 */
@Component("com.atlassian.rm.jpo.core.report.generic.service.GenericReportService")
public class GenericReportService
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    GenericReportService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
    }

    /**
     * The report the hash shares, absent when none does.
     */
    public Optional<GenericReport> getSharedReport(final String hash) throws Exception
    {
        final QGenericReport report = new QGenericReport(schemaProvider, "report");
        final Tuple row = databaseProvider.run(connection ->
        {
            // Only the three columns the report needs are read. There is no ordering, and
            // fetchFirst returns at most one row.
            return connection.query().select(report.planId(), report.scenarioId(), report.title()).from(report).where(report.hash().eq(hash)).fetchFirst();
        });
        // A null row means no report has the hash. A null TITLE becomes an absent title, while the
        // plan and scenario ids are unboxed into long and so must be present in a matching row.
        return row == null ? Optional.<GenericReport>absent()
                : Optional.of(new GenericReport(row.get(report.planId()), row.get(report.scenarioId()), Optional.fromNullable(row.get(report.title()))));
    }
}
