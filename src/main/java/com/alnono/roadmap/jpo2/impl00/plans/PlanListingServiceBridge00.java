/*
 * Lists plans for every version, as @SupportedVersions(all = true) declares, in two steps. One
 * query reads the id and title of the plan rows whose ids are in the requested set, in ascending
 * id order. Each row is then kept only if the permission service grants VIEW on that plan. Any
 * exception from either step is rethrown as Portfolio2Exception.
 */
package com.alnono.roadmap.jpo2.impl00.plans;

import com.alnono.roadmap.jpo2.api.Portfolio2Exception;
import com.alnono.roadmap.jpo2.api.plans.Plan;
import com.alnono.roadmap.jpo2.api.plans.PlanListingServiceBridge;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.plan.sql.QPlan;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Lists the newer generation's plans from its plan table (PLAN), those the current user may view (its plan
 * permissions).
 */
@Component("com.alnono.roadmap.jpo2.impl00.plans.PlanListingServiceBridge00")
@SupportedVersions(all = true)
class PlanListingServiceBridge00 implements PlanListingServiceBridge
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;
    private final PlanPermissionService planPermissionService;

    @Autowired
    PlanListingServiceBridge00(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider,
            final PlanPermissionService planPermissionService)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
        this.planPermissionService = planPermissionService;
    }

    @Override
    public List<Plan> getPlans(final Set<Long> planIds) throws Portfolio2Exception
    {
        try
        {
            final QPlan plan = new QPlan(schemaProvider, "plan");
            final List<Tuple> rows = databaseProvider.run(connection ->
            {
                // Ids with no row are simply missing from the result, and ordering by id makes the
                // output order independent of the set's iteration order.
                return connection.query().select(plan.id(), plan.title()).from(plan).where(plan.id().in(planIds)).orderBy(plan.id().asc()).fetch();
            });
            final List<Plan> plans = Lists.newArrayList();
            for (final Tuple row : rows)
            {
                // Permission is checked one plan at a time, as a one-element set, so a plan the
                // user cannot view is dropped without affecting the others. For ids {1, 3, 7},
                // where 7 has no row and 3 is not viewable, the result is plan 1 alone.
                if (planPermissionService.hasPermissionsForAllEntities(ImmutableSet.of(row.get(plan.id())), Permission.VIEW))
                {
                    // A null title column becomes an absent title rather than a null.
                    plans.add(new Plan(row.get(plan.id()), Optional.fromNullable(row.get(plan.title()))));
                }
            }
            return plans;
        }
        catch (final Exception e)
        {
            throw new Portfolio2Exception(e);
        }
    }
}
