package com.alnono.roadmap.jira.common.components.issues;

import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;

/**
 * An issue event of the host, as the issue event handler reads it.
 */
public class IssueEventWrapper
{
    /**
     * Set once from the constructor; the wrapper itself never replaces it.
     */
    private final IssueEvent issueEvent;

    public IssueEventWrapper(final IssueEvent issueEvent)
    {
        this.issueEvent = issueEvent;
    }

    /**
     * The issue as it is after the change.
     */
    public Issue getIssue()
    {
        // Read from the event on every call, so a null event fails here and not when the wrapper
        // is built.
        return issueEvent.getIssue();
    }
}
