/*
 * Sets an issue's assignee or reporter directly on the given MutableIssue. Nothing here stores the
 * change, which is left to the caller.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.IssueHelperBridgeCloud")
@SupportedVersions(all = true)
public class IssueHelperBridgeCloud implements IssueHelperBridge
{
    @Override
    public void setAssignee(MutableIssue mutableIssue, ApplicationUser assignee)
    {
        // Any null check or validation is left to MutableIssue.setAssignee.
        mutableIssue.setAssignee(assignee);
    }

    @Override
    public void setReporter(MutableIssue mutableIssue, ApplicationUser reporter)
    {
        mutableIssue.setReporter(reporter);
    }
}
