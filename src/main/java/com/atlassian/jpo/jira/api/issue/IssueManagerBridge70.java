/*
 * Creates an issue through the issue manager for API versions from 7.0 upwards, passing the acting
 * application user through without conversion.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(minInclusive = "7.0")
@Component
public class IssueManagerBridge70 implements IssueManagerBridge
{

    private final IssueManager issueManager;

    @Autowired
    public IssueManagerBridge70(final IssueManager issueManager)
    {
        this.issueManager = issueManager;
    }


    @Override
    public Issue createIssueObject(final ApplicationUser remoteUser, final Issue issue) throws CreateException
    {
        // Returns the manager's result as is; a CreateException is not caught here and reaches the
        // caller.
        return issueManager.createIssueObject(remoteUser, issue);
    }
}
