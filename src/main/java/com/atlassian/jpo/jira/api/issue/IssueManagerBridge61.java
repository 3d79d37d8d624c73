/*
 * Creates an issue through the issue manager for API versions below 7.0, acting as a directory
 * user converted from the given application user.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(maxExclusive = "7.0")
@Component
public class IssueManagerBridge61 implements IssueManagerBridge {

    private final IssueManager issueManager;

    @Autowired
    public IssueManagerBridge61(final IssueManager issueManager) {
        this.issueManager = issueManager;
    }


    @Override
    public Issue createIssueObject(final ApplicationUser remoteUser, final Issue issue) throws CreateException {
        // A CreateException from the issue manager propagates unchanged, so callers going through
        // the version proxy can catch it directly.
        return issueManager.createIssueObject(ApplicationUsers.toDirectoryUser(remoteUser), issue);
    }
}
