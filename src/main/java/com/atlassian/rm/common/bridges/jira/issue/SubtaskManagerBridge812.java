/*
 * Links sub-tasks to parents and moves a sub-task to a new parent, acting as the user the
 * authentication context reports as logged in. Moving takes two steps: the sub-task manager
 * computes the parent change as an update bean, and the issue updater then applies that bean.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridge812")
@SupportedVersions(all = true)
public class SubtaskManagerBridge812 implements SubtaskManagerBridge
{
    private final JiraAuthenticationContext authenticationContext;
    private final SubTaskManager subTaskManager;
    private final IssueUpdater issueUpdater;

    @Autowired
    SubtaskManagerBridge812(JiraAuthenticationContext authenticationContext,
                            SubTaskManager subTaskManager,
                            IssueUpdater issueUpdater)
    {
        this.authenticationContext = authenticationContext;
        this.subTaskManager = subTaskManager;
        this.issueUpdater = issueUpdater;
    }

    @Override
    public void createSubTaskIssueLink(Issue parent, Issue subtask) throws CreateException
    {
        // No user parameter is taken; the logged-in user is read from the authentication context
        // on each call.
        subTaskManager.createSubTaskIssueLink(parent, subtask, authenticationContext.getLoggedInUser());
    }

    @Override
    public void changeParent(Issue subTask, Issue newParentTask) throws RemoveException, CreateException
    {
        IssueUpdateBean updateBean = subTaskManager.changeParent(subTask, newParentTask, authenticationContext.getLoggedInUser());
        // The bean applied here is the one changeParent returned, so this call must follow it; if
        // changeParent throws RemoveException or CreateException, this step is never reached.
        issueUpdater.doUpdate(updateBean, false);
    }
}
