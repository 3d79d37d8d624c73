/*
 * Moves a set of issues, given by id, into a sprint or back to the backlog on behalf of the
 * logged-in user. Each public method fetches the agile bridge and the user, then resolves the ids
 * to issue objects through the issue bridge. It hands the resulting set to the agile bridge. Every
 * failure, including one raised while resolving issues, is rethrown wrapped in
 * EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.sprints;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridge;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.sprints.JiraAgileSprintIssueService")
class JiraAgileSprintIssueService implements EnvironmentAgileSprintIssueService
{
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final AgileSprintIssueServiceBridgeProxy agileSprintIssueServiceBridgeProxy;

    @Autowired
    JiraAgileSprintIssueService(final JiraAuthenticationContext jiraAuthenticationContext,
                                final IssueServiceBridgeProxy issueServiceBridgeProxy,
                                final AgileSprintIssueServiceBridgeProxy agileSprintIssueServiceBridgeProxy)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.agileSprintIssueServiceBridgeProxy = agileSprintIssueServiceBridgeProxy;
    }


    @Override
    public void moveIssuesToSprint(final long sprintId, final Set<Long> issueIds)
        throws EnvironmentServiceException
    {
        try
        {
            // The bridges are taken from their proxies on every call rather than held in fields,
            // so each call uses whatever the proxy supplies at that moment.
            AgileSprintIssueServiceBridge sprintIssueServiceBridge = agileSprintIssueServiceBridgeProxy.get();
            final ApplicationUser user = jiraAuthenticationContext.getUser();
            // Ids that do not resolve to a valid issue are dropped, so the move can cover fewer
            // issues than requested without raising any error.
            Set<Issue> issues = getIssueObjectsForIds(user, issueIds);

            sprintIssueServiceBridge.moveIssuesToSprint(user, sprintId, issues);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }


    @Override
    public void moveIssuesToBacklog(final Set<Long> issueIds)
        throws EnvironmentServiceException
    {
        try
        {
            // This follows the same sequence as moveIssuesToSprint, minus the sprint id; an empty
            // id set reaches the bridge as an empty issue set.
            AgileSprintIssueServiceBridge sprintIssueServiceBridge = agileSprintIssueServiceBridgeProxy.get();
            final ApplicationUser user = jiraAuthenticationContext.getUser();
            Set<Issue> issues = getIssueObjectsForIds(user, issueIds);

            sprintIssueServiceBridge.moveIssuesToBacklog(user, issues);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    private Set<Issue> getIssueObjectsForIds(final ApplicationUser user, final Iterable<Long> issueIds)
    {
        IssueServiceBridge issueServiceBridge = issueServiceBridgeProxy.get();
        Set<Issue> issues = Sets.newHashSet();
        // Each element is unboxed to long, so a null id throws NullPointerException, which the
        // public callers wrap.
        for (long issueId : issueIds)
        {
            IssueService.IssueResult issue = issueServiceBridge.getIssue(user, issueId);
            // An issue is kept only when the result is non-null, reports itself valid and carries
            // a non-null issue; otherwise the id is skipped silently.
            if (issue != null && issue.isValid() && issue.getIssue() != null)
            {
                issues.add(issue.getIssue());
            }
        }
        return issues;
    }


}
