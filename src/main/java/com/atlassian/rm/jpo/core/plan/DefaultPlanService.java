/*
 * Serves plan lookups straight from QueryDslPlanPersistence, with one database query per call, no
 * permission checks and no caching.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanPersistence;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plan.DefaultPlanService")
class DefaultPlanService implements PlanService
{
    private final QueryDslPlanPersistence planPersistence;

    @Autowired
    DefaultPlanService(final QueryDslPlanPersistence planPersistence)
    {
        this.planPersistence = planPersistence;
    }

    @Override
    public boolean exists(final long planId) throws Exception
    {
        // Existence means a PLAN row with this id.
        return planPersistence.planExists(planId);
    }

    @Override
    public boolean exists(final long planId, final boolean ignorePermissions) throws Exception
    {
        return exists(planId);
    }

    @Override
    public Collection<Plan> getPlansByProgramId(final long programId) throws Exception
    {
        // Ids arrive ascending from the persistence layer, so the plans keep that order. A program
        // without plans, or an unknown program id, gives an empty collection.
        return planPersistence.getPlanIdsOfProgram(programId).stream().map(Plan::new).collect(Collectors.toList());
    }
}
