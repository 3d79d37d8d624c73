/*
 * Moves issues into a sprint or back to the backlog, and lists the sprint ids an issue belongs to,
 * through the agile add-on's SprintIssueService. The two move methods return nothing and go
 * through a BundleServiceServiceResultHandler. getSprintsForIssue needs a value, so it goes
 * through a BundleServiceServiceOutcomeHandler whose action maps Sprint objects to ids. Both
 * handlers name the same service, so which route a call takes depends only on whether it returns
 * data.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintIssueService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.common.service.BundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.service.BundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridge812")
@SupportedVersions (all = true)
class AgileSprintIssueServiceBridge812 implements AgileSprintIssueServiceBridge
{
    // Shared by both handlers so that they reach the same service; changing it affects every
    // method.
    private static final String SPRINT_ISSUE_SERVICE_NAME = "com.atlassian.greenhopper.service.sprint.SprintIssueService";

    // Used for the calls whose ServiceResult carries no value to return.
    private final BundleServiceServiceResultHandler bundleServiceServiceResultHandler;
    // Used for the call whose ServiceOutcome carries the sprints to be converted to ids.
    private final BundleServiceServiceOutcomeHandler sprintIssueServiceOutcomeHandler;

    @Autowired
    AgileSprintIssueServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        bundleServiceServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider,
                SPRINT_ISSUE_SERVICE_NAME);
        sprintIssueServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider,
                SPRINT_ISSUE_SERVICE_NAME);
    }

    @Override
    public void moveIssuesToSprint(final ApplicationUser applicationUser, final long sprintId,
                                   final Set<Issue> issues) throws AgileServiceOutcomeException,
            AgileNotAvailableException
    {
        // Only the id is set on the Sprint passed to the service, and every other field is left at
        // the builder's default. For example, sprintId 42 gives a Sprint with id 42 and nothing
        // else set.
        final Sprint sprint = Sprint.builder().id(sprintId).build();
        bundleServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final SprintIssueService serviceInstance)
            {
                return serviceInstance.moveIssuesToSprint(applicationUser, sprint, issues);
            }
        });
    }

    @Override
    public void moveIssuesToBacklog(final ApplicationUser applicationUser, final Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Same flow as moveIssuesToSprint but with no sprint. Because nothing is returned, a
        // failure can reach the caller only through the handler.
        bundleServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final SprintIssueService serviceInstance)
            {
                return serviceInstance.moveIssuesToBacklog(applicationUser, issues);
            }
        });
    }

    @Override
    public Collection<Long> getSprintsForIssue(final ApplicationUser applicationUser, final Issue issue) throws AgileServiceOutcomeException,
            AgileNotAvailableException
    {
        // The type arguments are the service, a raw ServiceOutcome, the Collection of Sprint
        // expected inside it, and the Collection of Long returned to the caller.
        return sprintIssueServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<SprintIssueService, ServiceOutcome,
                Collection<Sprint>, Collection<Long>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final SprintIssueService serviceInstance)
            {
                return serviceInstance.getSprintsForIssue(applicationUser, issue);
            }

            @Override
            public Collection<Long> getResult(final Collection<Sprint> result)
            {
                // Maps each sprint to its id and keeps the collection's iteration order. An issue
                // in no sprint gives an empty list, and a sprint listed twice gives its id twice.
                return result.stream().map(Sprint::getId).collect(Collectors.toList());
            }
        });
    }
}
