/*
 * Delegates to IssueManager to load an issue as mutable, create an issue, and update an issue. The
 * two-argument update defaults to EventDispatchOption.DO_NOT_DISPATCH, so events go out only when
 * a caller passes another option. Every update passes false as the final updateIssue argument.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridgeCloud")
@SupportedVersions(all = true)
public class IssueManagerBridgeCloud implements IssueManagerBridge
{
    private final IssueManager issueManager;

    @Autowired
    public IssueManagerBridgeCloud(IssueManager issueManager)
    {
        this.issueManager = issueManager;
    }

    @Override
    public MutableIssue getMutableIssue(long issueId)
    {
        return issueManager.getIssueObject(issueId);
    }

    @Override
    public Issue createIssueObject(ApplicationUser remoteUser, Issue issue) throws CreateException
    {
        return issueManager.createIssueObject(remoteUser, issue);
    }

    @Override
    public Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue)
    {
        // Callers that need listeners to see the change must use the three-argument overload.
        return updateIssueObject(remoteUser, issue, EventDispatchOption.DO_NOT_DISPATCH);
    }

    @Override
    public Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue, EventDispatchOption eventDispatchOption)
    {
        // The fourth argument is fixed at false, and callers cannot change it.
        return issueManager.updateIssue(remoteUser, issue, eventDispatchOption, false);
    }
}
