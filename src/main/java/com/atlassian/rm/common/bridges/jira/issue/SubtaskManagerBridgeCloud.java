/*
 * Links sub-tasks to parents through SubTaskManager, acting as the user logged in on the
 * authentication context at the time of each call. Creating a link takes a single call. Changing a
 * parent takes two: SubTaskManager.changeParent returns an IssueUpdateBean, which is then passed
 * to IssueUpdater.doUpdate.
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

@Component("com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeCloud")
@SupportedVersions(all = true)
public class SubtaskManagerBridgeCloud implements SubtaskManagerBridge
{
    private final JiraAuthenticationContext authenticationContext;
    private final SubTaskManager subTaskManager;
    private final IssueUpdater issueUpdater;

    @Autowired
    SubtaskManagerBridgeCloud(JiraAuthenticationContext authenticationContext, SubTaskManager subTaskManager, IssueUpdater issueUpdater)
    {
        this.authenticationContext = authenticationContext;
        this.subTaskManager = subTaskManager;
        this.issueUpdater = issueUpdater;
    }

    @Override
    public void createSubTaskIssueLink(Issue parent, Issue subtask) throws CreateException
    {
        // The logged-in user is read on every call, so the link is made as whoever is logged in on
        // the current thread.
        subTaskManager.createSubTaskIssueLink(parent, subtask, authenticationContext.getLoggedInUser());
    }

    @Override
    public void changeParent(Issue subTask, Issue newParentTask) throws RemoveException, CreateException
    {
        IssueUpdateBean updateBean = subTaskManager.changeParent(subTask, newParentTask, authenticationContext.getLoggedInUser());
        // doUpdate runs only if changeParent returns without throwing. A RemoveException or
        // CreateException skips it, and false is passed as its second argument.
        issueUpdater.doUpdate(updateBean, false);
    }
}
