/*
 * Sets an issue's assignee or reporter on versions below 7.0. There, MutableIssue takes a
 * directory user, so each ApplicationUser is converted with ApplicationUsers.toDirectoryUser
 * before the setter is called.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * This bridge used on JIRA versions before 7.0
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class IssueHelperBridgeLegacyImpl implements IssueHelperBridge
{

  @Override
  public void setAssignee(MutableIssue mutableIssue, ApplicationUser user)
  {
    // Callers pass an ApplicationUser on every version; only this bridge sees the converted type.
    mutableIssue.setAssignee(ApplicationUsers.toDirectoryUser(user));
  }

  @Override
  public void setReporter(MutableIssue mutableIssue, ApplicationUser user)
  {
    // Same conversion as setAssignee; only the setter differs.
    mutableIssue.setReporter(ApplicationUsers.toDirectoryUser(user));
  }
}
