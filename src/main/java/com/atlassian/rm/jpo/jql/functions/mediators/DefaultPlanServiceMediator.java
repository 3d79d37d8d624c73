/*
 * Gives JQL functions plan lookups, plan issue loading and plan permission checks, with each
 * method handing off to one of three injected services and holding no state beyond those
 * references. Issue loading always combines a data configuration that includes completed issues
 * with a filter built from builder defaults, and passes an empty Optional as the second argument.
 * Callers such as the program mediator are expected to call hasPermission before getIssues,
 * because getIssues does no permission check itself.
 */
package com.atlassian.rm.jpo.jql.functions.mediators;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueService;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of PlanServiceMediator
 */
@Component (value = "com.atlassian.rm.jpo.jql.functions.mediators.DefaultPlanServiceMediator")
class DefaultPlanServiceMediator implements PlanServiceMediator
{
    private final IssueService issueService;

    private final PlanService planService;

    private final PlanPermissionService planPermissionService;

    @Autowired
    DefaultPlanServiceMediator(
            final IssueService issueService,
            final PlanService planService,
            final PlanPermissionService planPermissionService
    )
    {
        this.issueService = issueService;
        this.planService = planService;
        this.planPermissionService = planPermissionService;
    }

    @Override
    public boolean exists(long planId) throws Exception {
        // Goes straight to the plan service, with no permission check, so a plan the caller cannot
        // view still reports as existing.
        return planService.exists(planId);
    }

    @Override
    public IssueServiceResponse getIssues(long planId) throws Exception {

            // A fresh configuration and filter are built on every call through the two
            // package-visible helpers, so tests can check exactly what is sent to the issue
            // service.
            return issueService.getIssues(
                    planId,
                    Optional.empty(),
                    getDataConfiguration(),
                    getIssueQueryFilter()
            );
    }

    /**
     * Data configuration used when loading plan issues; completed issues are included.
     *
     * @return populated issue data configuration
     */
    @VisibleForTesting
    IssueQueryDataConfiguration getDataConfiguration() {
        return IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true).build();
    }

    /**
     * Filter used when loading plan issues.
     *
     * @return populated issue query filter
     */
    @VisibleForTesting
    IssueQueryFilter getIssueQueryFilter() {
        // Nothing is set on the builder, so only the filter builder's own defaults restrict the
        // loaded issues.
        return IssueQueryFilterBuilder.builder().build();
    }

    @Override
    public Collection<Plan> getPlansByProgramId(long programId) throws Exception {
        return planService.getPlansByProgramId(programId);
    }

    @Override
    public boolean hasPermission(long planId) {
        // The single plan id is wrapped in a one-element set, and both VIEW and EDIT are passed.
        // The boolean comes back from the permission service unchanged.
        return planPermissionService.hasPermissionsForAllEntities(
                new HashSet<>(Arrays.asList(planId)),
                Permission.VIEW,
                Permission.EDIT);
    }

}
