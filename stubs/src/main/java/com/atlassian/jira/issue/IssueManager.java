// Stand-in for the issue tracker's API: stores and reads issues without permission checks.
package com.atlassian.jira.issue;

import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.user.ApplicationUser;

public interface IssueManager
{
    /**
     * The issue, or null.
     */
    MutableIssue getIssueObject(Long id);

    /**
     * The issue with this key ("ABC-12"), or null.
     */
    MutableIssue getIssueObject(String key);

    /**
     * Stores a new issue built by the host's issue services, and gives it as stored.
     */
    Issue createIssueObject(ApplicationUser remoteUser, Issue issue) throws CreateException;

    Issue updateIssue(ApplicationUser user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail);
}
