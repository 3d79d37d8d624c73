/*
 * Sets an issue's assignee as the user from the current authentication context, delegating the
 * change to the issue service bridge that the proxy resolves on each call. When the bridge rejects
 * the assignment, the failure is logged and rethrown as an EnvironmentIssueServiceException
 * carrying the bridge's general error messages and its per-field errors.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.issue.IssueAssignmentException;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * JIRA Implementation of the {@link EnvironmentIssueAssigneeService} interface.
 */
@Component (value="com.atlassian.rm.jpo.env.issues.JiraIssueAssigneeService")
public class JiraIssueAssigneeService implements EnvironmentIssueAssigneeService
{

    private static final Log LOGGER = Log.with(JiraIssueAssigneeService.class);

    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public JiraIssueAssigneeService(final IssueServiceBridgeProxy issueServiceBridgeProxy, final JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public void setAssignee(long issueId, String assigneeId) throws EnvironmentIssueServiceException
    {
        // The acting user is read on every call, so the assignment is made with whoever is
        // authenticated for the current request.
        final ApplicationUser user = jiraAuthenticationContext.getUser();

        try
        {
            issueServiceBridgeProxy.get().setAssignee(user, issueId, assigneeId);
        }
        catch (final IssueAssignmentException e)
        {
            // Only the message goes to the error log; the stack trace goes through warnDebug.
            LOGGER.error(e.getMessage());
            LOGGER.warnDebug(e, "Assignee %s for issue %s could not be set.", assigneeId, issueId);
            // The error collection is split into general messages and field-keyed errors so
            // callers can report both kinds.
            throw new EnvironmentIssueServiceException(e.getErrorCollection().getErrorMessages(), e.getErrorCollection().getErrors());
        }
    }
}
