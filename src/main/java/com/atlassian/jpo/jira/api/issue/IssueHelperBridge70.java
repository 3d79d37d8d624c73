/*
 * Sets assignee and reporter on a mutable issue for API versions from 7.0 upwards, passing the
 * application users through unchanged.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@SupportedVersions(minInclusive = "7.0")
@Component
public class IssueHelperBridge70 implements IssueHelperBridge
{

    @Override
    public void setAssignee(final MutableIssue issue, final ApplicationUser assignee)
    {
        // No conversion step, unlike IssueHelperBridge61, since the setter here takes the
        // application user.
        issue.setAssignee(assignee);
    }

    @Override
    public void setReporter(final MutableIssue issue, final ApplicationUser reporter)
    {
        issue.setReporter(reporter);
    }
}
