/*
 * Creates an issue through Jira's IssueManager on versions from 7.0, passing the acting
 * ApplicationUser unchanged. The manager is injected once by the constructor and held for the
 * bean's life. createIssueObject only delegates, and any CreateException goes on to the caller.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Used on JIRA 7.0+
 */
@Component
@SupportedVersions(minInclusive = "7.0")
public class IssueManagerBridge70Impl implements IssueManagerBridge
{

  private final IssueManager issueManager;

  @Autowired
  public IssueManagerBridge70Impl(IssueManager issueManager)
  {
    this.issueManager = issueManager;
  }

  @Override
  public Issue createIssueObject(ApplicationUser remoteUser, Issue issueObject) throws CreateException
  {
    return issueManager.createIssueObject(remoteUser, issueObject);
  }
}
