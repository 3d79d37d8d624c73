/*
 * Forwards issue-link operations to Jira's IssueLinkService on versions below 7.0. The
 * ApplicationUser is converted with ApplicationUsers.toDirectoryUser on every call, because the
 * service there takes directory users. Issues, link type ids, keys and validation results pass
 * through untouched. As in the 7.0 bridge, get a result from validateAddIssueLinks before
 * addIssueLinks applies it.
 */
package com.atlassian.jpo.jira.api.issue.link;

import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "7.0")
public class IssueLinkServiceBridgeLegacyImpl implements IssueLinkServiceBridge
{

  private final IssueLinkService issueLinkService;

  @Autowired
  public IssueLinkServiceBridgeLegacyImpl(IssueLinkService issueLinkService)
  {
    this.issueLinkService = issueLinkService;
  }

  @Override
  public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser user, Issue sourceIssue, Long issueLinkTypeId, Direction direction, Collection<String> linkKeys, boolean excludeSystemLinks)
  {
    return issueLinkService.validateAddIssueLinks(ApplicationUsers.toDirectoryUser(user), sourceIssue, issueLinkTypeId, direction, linkKeys, excludeSystemLinks);
  }

  @Override
  public void addIssueLinks(ApplicationUser user, IssueLinkService.AddIssueLinkValidationResult addIssueLinkValidationResult)
  {
    // The validation result is passed as is; only the user is converted.
    issueLinkService.addIssueLinks(ApplicationUsers.toDirectoryUser(user), addIssueLinkValidationResult);
  }

  @Override
  public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser user, Issue sourceObject, IssueLink oldIssueLink)
  {
    // Only validates the delete; the result goes back to the caller unchanged.
    return issueLinkService.validateDelete(ApplicationUsers.toDirectoryUser(user), sourceObject, oldIssueLink);
  }

  @Override
  public IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue sourceObject)
  {
    // Same user conversion as the other calls; sourceObject is passed through.
    return issueLinkService.getIssueLinks(ApplicationUsers.toDirectoryUser(user), sourceObject);
  }

}
