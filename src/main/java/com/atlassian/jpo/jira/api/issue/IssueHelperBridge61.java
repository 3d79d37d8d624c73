/*
 * Sets assignee and reporter on a mutable issue for API versions below 7.0, converting each
 * application user to a directory user first.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@SupportedVersions(maxExclusive = "7.0")
@Component
public class IssueHelperBridge61 implements IssueHelperBridge
{

    @Override
    public void setAssignee(final MutableIssue issue, final ApplicationUser assignee)
    {
        // The issue setter here is given the converted directory user, not the application user
        // itself.
        issue.setAssignee(ApplicationUsers.toDirectoryUser(assignee));
    }

    @Override
    public void setReporter(final MutableIssue issue, final ApplicationUser reporter)
    {
        issue.setReporter(ApplicationUsers.toDirectoryUser(reporter));
    }
}
