package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Reads and stores issues without permission checks.
 */
public interface IssueManagerBridge
{
    /**
     * The issue, or null when it is missing or archived.
     */
    MutableIssue getMutableIssue(long id);

    /**
     * A failed create surfaces as CreateException.
     */
    Issue createIssueObject(ApplicationUser remoteUser, Issue issue) throws CreateException;

    /**
     * Stores the issue's changes without announcing them.
     */
    Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue);

    /**
     * Same as the two-argument form, but the caller decides through the dispatch option whether
     * the change is announced.
     */
    Issue updateIssueObject(ApplicationUser remoteUser, MutableIssue issue, EventDispatchOption eventDispatchOption);
}
