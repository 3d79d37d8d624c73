package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.core.plan.data.Plan;

import java.util.Collection;

/**
 * The plug-in's plans. No method checks the current user's permissions.
 */
public interface PlanService
{
    /**
     * True when a plan with this id is stored.
     */
    boolean exists(long planId) throws Exception;

    /**
     * As exists(planId): this service checks no permissions, whichever way the flag asks.
     */
    boolean exists(long planId, boolean ignorePermissions) throws Exception;

    /**
     * Empty when the program has no plans.
     */
    Collection<Plan> getPlansByProgramId(long programId) throws Exception;
}
