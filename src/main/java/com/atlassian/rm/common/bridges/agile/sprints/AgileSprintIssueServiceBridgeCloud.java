/*
 * Exposes sprint issue operations by looking up the agile SprintIssueService through the bundle
 * service accessor, keyed by its class name. Moving issues to a sprint or to the backlog goes
 * through a result handler whose action returns a ServiceResult and gives no value back. Reading
 * the sprints of an issue goes through an outcome handler, whose action both fetches the
 * ServiceOutcome and maps its sprints to their ids. Both handlers are built once in the
 * constructor from the same provider and service name.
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
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridgeCloud")
@SupportedVersions(all = true)
class AgileSprintIssueServiceBridgeCloud implements AgileSprintIssueServiceBridge
{
    /**
     * Fully qualified interface name that both handlers use to locate the service; it must match
     * the SprintIssueService type the actions are typed against.
     */
    private static final String SPRINT_ISSUE_SERVICE_NAME = "com.atlassian.greenhopper.service.sprint.SprintIssueService";
    private final BundleServiceServiceResultHandler bundleServiceServiceResultHandler;
    private final BundleServiceServiceOutcomeHandler sprintIssueServiceOutcomeHandler;

    @Autowired
    AgileSprintIssueServiceBridgeCloud(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceServiceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, SPRINT_ISSUE_SERVICE_NAME);
        // Two handlers share one service name because the moves report a ServiceResult while the
        // lookup reports a ServiceOutcome carrying a value.
        this.sprintIssueServiceOutcomeHandler = new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, SPRINT_ISSUE_SERVICE_NAME);
    }

    public void moveIssuesToSprint(final ApplicationUser applicationUser, final long sprintId, final Set<Issue> issues) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // A Sprint is built carrying only the given id, because moveIssuesToSprint takes a Sprint
        // object rather than an id.
        final Sprint sprint = Sprint.builder().id(sprintId).build();
        // Whatever perform returns is discarded, so this method either completes or throws one of
        // its declared exceptions.
        bundleServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final SprintIssueService sprintIssueService)
            {
                return sprintIssueService.moveIssuesToSprint(applicationUser, sprint, issues);
            }
        });
    }

    public void moveIssuesToBacklog(final ApplicationUser applicationUser, final Set<Issue> issues) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        bundleServiceServiceResultHandler.perform(new BundleServiceServiceResultHandler.Action<SprintIssueService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final SprintIssueService sprintIssueService)
            {
                return sprintIssueService.moveIssuesToBacklog(applicationUser, issues);
            }
        });
    }

    public Collection<Long> getSprintsForIssue(final ApplicationUser applicationUser, final Issue issue) throws AgileServiceOutcomeException, AgileNotAvailableException
    {
        // The action supplies both halves: getServiceOutcome performs the lookup, and getResult
        // turns the Collection<Sprint> value into the ids returned here.
        return sprintIssueServiceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<SprintIssueService, ServiceOutcome, Collection<Sprint>, Collection<Long>>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final SprintIssueService sprintIssueService)
            {
                return sprintIssueService.getSprintsForIssue(applicationUser, issue);
            }

            @Override
            public Collection<Long> getResult(final Collection<Sprint> result)
            {
                // Copies the lazily transformed view into a new ArrayList so the result no longer
                // depends on the source collection; sprints with ids 3 and 7 yield [3, 7] in
                // iteration order.
                return Lists.newArrayList(Iterables.transform(result, new Function<Sprint, Long>()
                {
                    @Override
                    public Long apply(final Sprint sprint)
                    {
                        return sprint.getId();
                    }
                }));
            }
        });
    }

}
