/*
 * Forwards issue reads, creation and updates to Jira's IssueService on versions below 6.4. Each
 * ApplicationUser is converted with ApplicationUsers.toDirectoryUser, because the service there
 * takes directory users. The split is at 6.4, not 7.0 as in the package's other bridges, so these
 * two IssueServiceBridge beans change over at a different release. Calls follow the same order as
 * the 6.4 bridge: validate first, then create or update.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "6.4")
public class IssueServiceBridgeLegacyImpl implements IssueServiceBridge
{
  private final IssueService issueService;

  @Autowired
  public IssueServiceBridgeLegacyImpl(IssueService issueService)
  {
    this.issueService = issueService;
  }

  /**
   * The user is marked nullable, so a null user goes into the conversion rather than being
   * rejected here.
   */
  @Override
  public IssueService.IssueResult getIssue(@Nullable ApplicationUser user, String issueKey)
  {
    return issueService.getIssue(ApplicationUsers.toDirectoryUser(user), issueKey);
  }

  @Override
  public IssueService.CreateValidationResult validateCreate(ApplicationUser user, IssueInputParameters issueInputParameters)
  {
    return issueService.validateCreate(ApplicationUsers.toDirectoryUser(user), issueInputParameters);
  }

  @Override
  public IssueService.IssueResult create(ApplicationUser user, IssueService.CreateValidationResult createValidationResult)
  {
    return issueService.create(ApplicationUsers.toDirectoryUser(user), createValidationResult);
  }

  /**
   * Only the user is converted; issueId and the input parameters go through unchanged.
   */
  @Override
  public IssueService.UpdateValidationResult validateUpdate(ApplicationUser user, Long issueId, IssueInputParameters issueInputParameters)
  {
    return issueService.validateUpdate(ApplicationUsers.toDirectoryUser(user), issueId, issueInputParameters);
  }

  @Override
  public IssueService.IssueResult update(ApplicationUser user, IssueService.UpdateValidationResult updateValidationResult)
  {
    return issueService.update(ApplicationUsers.toDirectoryUser(user), updateValidationResult);
  }
}
