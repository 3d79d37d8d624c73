/*
 * Creates an issue through Jira's IssueManager on versions below 7.0, where the manager expects a
 * directory user, so the acting ApplicationUser is converted before the call. Otherwise it matches
 * the 7.0 bridge: the injected manager is held final and CreateException goes on to the caller.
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

/**
 * Used on JIRA versions before 7.0
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class IssueManagerBridgeLegacyImpl implements IssueManagerBridge
{

  private final IssueManager issueManager;

  @Autowired
  public IssueManagerBridgeLegacyImpl(IssueManager issueManager)
  {
    this.issueManager = issueManager;
  }

  @Override
  public Issue createIssueObject(ApplicationUser remoteUser, Issue issueObject) throws CreateException
  {
    // The issue object is passed as is; only the user argument is converted.
    return issueManager.createIssueObject(ApplicationUsers.toDirectoryUser(remoteUser), issueObject);
  }
}
