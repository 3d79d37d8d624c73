/*
 * Sets an issue's assignee or reporter by passing the ApplicationUser straight to the MutableIssue
 * with no conversion, for versions from 7.0 on.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * This bridge used on JIRA 7.0+
 */
@Component
@SupportedVersions(minInclusive = "7.0")
public class IssueHelperBridge70Impl implements IssueHelperBridge
{
  /**
   * Only the in-memory MutableIssue changes here; storing the issue is up to the caller.
   */
  @Override
  public void setAssignee(MutableIssue mutableIssue, ApplicationUser user)
  {
    mutableIssue.setAssignee(user);
  }

  @Override
  public void setReporter(MutableIssue mutableIssue, ApplicationUser user)
  {
    mutableIssue.setReporter(user);
  }
}
