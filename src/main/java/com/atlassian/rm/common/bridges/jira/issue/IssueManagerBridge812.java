/*
 * Wraps Jira's issue manager to load, create and update issues. Loading hides archived issues, and
 * the two-argument update sends no events.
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

@Component("com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridge812")
@SupportedVersions(all = true)
public class IssueManagerBridge812 implements IssueManagerBridge
{
    private final IssueManager issueManager;

    @Autowired
    public IssueManagerBridge812(final IssueManager issueManager)
    {
        this.issueManager = issueManager;
    }

    @Override
    public MutableIssue getMutableIssue(long id)
    {
        // The null check guards isArchived; a null from getIssueObject is passed straight through,
        // so callers get null both for an unknown id and for an archived issue and cannot tell the
        // two apart.
        MutableIssue issue = issueManager.getIssueObject(id);

        // An archived issue is reported as missing
        if (issue != null && issue.isArchived())
        {
            return null;
        }
        return issue;
    }

    @Override
    public Issue createIssueObject(ApplicationUser remoteUser, Issue issue) throws CreateException
    {
        return issueManager.createIssueObject(remoteUser, issue);
    }

    @Override
    public Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue)
    {
        // Defaults to EventDispatchOption.DO_NOT_DISPATCH, so an update through this overload
        // raises no issue events; use the three-argument form to dispatch them.
        return updateIssueObject(remoteUser, issue, EventDispatchOption.DO_NOT_DISPATCH);
    }

    @Override
    public Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue, EventDispatchOption eventDispatchOption)
    {
        return issueManager.updateIssue(remoteUser, issue, eventDispatchOption, false);
    }
}
