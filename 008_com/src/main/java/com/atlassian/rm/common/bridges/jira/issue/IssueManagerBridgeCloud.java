/*
 * Forwards issue lookup, creation and updates to Jira's IssueManager. The two-argument update
 * delegates to the three-argument one with DO_NOT_DISPATCH, so callers that pick no event option
 * get an update that dispatches no event. Both update paths pass false as the last argument to
 * updateIssue.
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
    public IssueManagerBridgeCloud(final IssueManager issueManager)
    {
        this.issueManager = issueManager;
    }

    @Override
    public MutableIssue getMutableIssue(final long id)
    {
        // Looks up by numeric issue id, and whatever the manager returns is passed through
        // unchanged.
        return issueManager.getIssueObject(id);
    }

    @Override
    public Issue createIssueObject(final ApplicationUser remoteUser, final Issue issue)
            throws CreateException
    {
        // CreateException from the manager is not caught and reaches the caller as declared.
        return issueManager.createIssueObject(remoteUser, issue);
    }

    @Override
    public Issue updateIssueObject(final ApplicationUser remoteUser, final MutableIssue issue)
    {
        // The default for callers who do not choose: no event is dispatched for this update.
        return updateIssueObject(remoteUser, issue, EventDispatchOption.DO_NOT_DISPATCH);
    }

    @Override
    public Issue updateIssueObject(final ApplicationUser remoteUser, final MutableIssue issue, final EventDispatchOption eventDispatchOption)
    {
        return issueManager.updateIssue(remoteUser, issue, eventDispatchOption, false);
    }
}
