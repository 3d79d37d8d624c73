/*
 * Reads plans for PlanPersistence and for the plan services, building fresh query models on every
 * call and running each query through DatabaseProvider. planExists, getTitle and
 * getPlanIdsOfProgram each run one query on PLAN. get checks existence first and then, in a second
 * database run, loads the plan's issue sources and excluded versions into a DeepPlan.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.jpo.plan.PlanPersistence;
import com.atlassian.jpo.plan.data.DeepPlan;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Plans from tables PLAN, PLAN_ISSUE_SOURCE and PLAN_EXCLUDED_VERSION.
 */
@Component("com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanPersistence")
public class QueryDslPlanPersistence implements PlanPersistence
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;

    @Autowired
    QueryDslPlanPersistence(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
    }

    public boolean planExists(final long planId) throws Exception
    {
        final QPlan plan = new QPlan(schemaProvider, "plan");
        return databaseProvider.run(connection ->
        {
            // selectOne with fetchFirst only asks whether some row exists; a null result means
            // none.
            return connection.query().selectOne().from(plan).where(plan.id().eq(planId)).fetchFirst() != null;
        });
    }

    /**
     * The plan's title, absent when there is no such plan.
     */
    public Optional<String> getTitle(final long planId) throws Exception
    {
        final QPlan plan = new QPlan(schemaProvider, "plan");
        // fetchFirst returns null both when no plan matches and when the plan's TITLE is NULL, so
        // either case gives an absent Optional.
        return Optional.fromNullable(databaseProvider.run(connection ->
        {
            return connection.query().select(plan.title()).from(plan).where(plan.id().eq(planId)).fetchFirst();
        }));
    }

    /**
     * The ids of the program's plans, ascending.
     */
    public List<Long> getPlanIdsOfProgram(final long programId) throws Exception
    {
        final QPlan plan = new QPlan(schemaProvider, "plan");
        return databaseProvider.run(connection ->
        {
            // Plans whose PROGRAM_ID differs or is NULL are left out, and an unknown program gives
            // an empty list.
            return connection.query().select(plan.id()).from(plan).where(plan.programId().eq(programId)).orderBy(plan.id().asc()).fetch();
        });
    }

    @Override
    public Optional<DeepPlan> get(final long planId) throws Exception
    {
        // Without this check an unknown plan would come back as a present plan with no sources and
        // no exclusions, since both queries would just return empty lists.
        if (!planExists(planId))
        {
            return Optional.absent();
        }
        final QPlanIssueSource source = new QPlanIssueSource(schemaProvider, "plan_issue_source");
        final QPlanExcludedVersion excludedVersion = new QPlanExcludedVersion(schemaProvider, "plan_excluded_version");
        return databaseProvider.run(connection ->
        {
            final List<IssueSource> issueSources = Lists.newArrayList();
            // Sources are read in ascending id order, so the DeepPlan lists them in a stable
            // order.
            for (final Tuple row : connection.query()
                    .select(source.id(), source.sourceType(), source.sourceValue(), source.conversionFactor())
                    .from(source).where(source.planId().eq(planId)).orderBy(source.id().asc()).fetch())
            {
                // IssueSourceType.valueOf throws on a SOURCE_TYPE that names no constant, which
                // fails the whole load. A NULL CONVERSION_FACTOR becomes an absent factor.
                issueSources.add(new StoredIssueSource(row.get(source.id()), IssueSourceType.valueOf(row.get(source.sourceType())),
                        row.get(source.sourceValue()), Optional.fromNullable(row.get(source.conversionFactor()))));
            }
            final List<Long> excludedVersionIds = connection.query().select(excludedVersion.versionId())
                    .from(excludedVersion).where(excludedVersion.planId().eq(planId)).fetch();
            // The version ids go into a set, which drops duplicates and any order.
            return Optional.of(new DeepPlan(issueSources, Sets.newHashSet(excludedVersionIds)));
        });
    }

    /**
     * Holds the values of one PLAN_ISSUE_SOURCE row in final fields, exactly as read.
     */
    private static final class StoredIssueSource implements IssueSource
    {
        private final long id;
        private final IssueSourceType type;
        private final String value;
        private final Optional<Double> conversionFactor;

        private StoredIssueSource(final long id, final IssueSourceType type, final String value, final Optional<Double> conversionFactor)
        {
            this.id = id;
            this.type = type;
            this.value = value;
            this.conversionFactor = conversionFactor;
        }

        @Override
        public long getId()
        {
            return id;
        }

        @Override
        public String getValue()
        {
            return value;
        }

        @Override
        public IssueSourceType getType()
        {
            return type;
        }

        @Override
        public Optional<Double> getPlanningUnitConversionFactor()
        {
            return conversionFactor;
        }
    }
}
