package com.atlassian.rm.jpo.jql.functions.mediators;

import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;

import java.util.Collection;

/**
 * What the JQL functions ask about plans.
 */
public interface PlanServiceMediator
{
    /**
     * IssuesInPlanFunction checks this before hasPermission, so hasPermission there only sees ids
     * of existing plans.
     */
    boolean exists(long planId) throws Exception;

    /**
     * IssuesInPlanFunction parses each returned item key as a numeric issue id, so keys must be
     * digits.
     */
    IssueServiceResponse getIssues(long planId) throws Exception;

    Collection<Plan> getPlansByProgramId(long programId) throws Exception;

    /**
     * True when the current user may see and change the plan.
     */
    boolean hasPermission(long planId);
}
