/*
 * Moves issues into a sprint or back to the backlog, and lists the sprint ids an issue belongs to,
 * by calling the agile plugin's SprintIssueService through bundle service accessors. The
 * constructor builds two handlers for the same service name. The result handler serves the two
 * move operations, whose calls return a ServiceResult and give back nothing. The outcome handler
 * serves the query, which maps the returned sprints to their ids. Each public method wraps its
 * single service call in an anonymous action and hands it to the matching handler.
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

@Component(AgileSprintIssueServiceBridgeImpl.COMPONENT_NAME)
@SupportedVersions(all = true)
class AgileSprintIssueServiceBridgeImpl implements AgileSprintIssueServiceBridge
{
    static final String COMPONENT_NAME =
            "com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridgeImpl";

    private static final String SPRINT_ISSUE_SERVICE_NAME = "com.atlassian.greenhopper.service.sprint.SprintIssueService";
    /**
     * Used by both move methods, whose service calls produce a ServiceResult with no value to
     * return to the caller.
     */
    private final BundleServiceServiceResultHandler bundleServiceServiceResultHandler;
    /**
     * Used only by getSprintsForIssue, whose service call yields a ServiceOutcome carrying a
     * collection of sprints.
     */
    private final BundleServiceServiceOutcomeHandler sprintIssueServiceOutcomeHandler;

    @Autowired
    AgileSprintIssueServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        bundleServiceServiceResultHandler = new BundleServiceServiceResultHandler(
                bundleServiceAccessorProvider,
                SPRINT_ISSUE_SERVICE_NAME);
        sprintIssueServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(
                bundleServiceAccessorProvider,
                SPRINT_ISSUE_SERVICE_NAME);
    }

    @Override
    public void moveIssuesToSprint(
            final ApplicationUser applicationUser,
            final long sprintId,
            final Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // The sprint passed on carries only the id given by the caller. No other sprint fields are
        // filled in, and no lookup is made here to check that the id exists.
        final Sprint sprint = Sprint.builder().id(sprintId).build();
        bundleServiceServiceResultHandler.perform(
                new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(final SprintIssueService sprintIssueService)
                    {
                        return sprintIssueService.moveIssuesToSprint(applicationUser, sprint, issues);
                    }
                });

    }

    @Override
    public void moveIssuesToBacklog(
            final ApplicationUser applicationUser,
            final Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // Unlike moveIssuesToSprint, no sprint is named; the same result handler and service are
        // used.
        bundleServiceServiceResultHandler.perform(
                new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(final SprintIssueService sprintIssueService)
                    {
                        return sprintIssueService.moveIssuesToBacklog(applicationUser, issues);
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Long> getSprintsForIssue(
            final ApplicationUser applicationUser,
            final Issue issue)
            throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // The cast is unchecked because the action uses the raw ServiceOutcome type. It holds as
        // long as the getResult below is what produces the returned value.
        return (Collection<Long>) sprintIssueServiceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<SprintIssueService, ServiceOutcome, Collection<Sprint>, Collection<Long>>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(SprintIssueService sprintIssueService)
                    {
                        return sprintIssueService.getSprintsForIssue(applicationUser, issue);
                    }

                    @Override
                    public Collection<Long> getResult(final Collection<Sprint> result)
                    {
                        // Keeps one id per sprint, in the collection's iteration order. For
                        // example, sprints with ids 3 and 7 give [3, 7]. An empty collection gives
                        // an empty list, and repeated ids are kept.
                        return result.stream()
                                .map(Sprint::getId)
                                .collect(Collectors.toList());
                    }
                });
    }
}
