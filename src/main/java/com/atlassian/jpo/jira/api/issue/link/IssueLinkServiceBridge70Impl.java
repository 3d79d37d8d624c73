/*
 * Forwards issue-link operations to Jira's IssueLinkService from 7.0 on, passing the
 * ApplicationUser unchanged. Adding links takes two steps in order. validateAddIssueLinks checks
 * the source issue, link type id, direction and target keys and returns a result. addIssueLinks
 * then applies that result. Results are returned as the service gives them, without inspection.
 */
package com.atlassian.jpo.jira.api.issue.link;

import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class IssueLinkServiceBridge70Impl implements IssueLinkServiceBridge
{

  private final IssueLinkService issueLinkService;

  @Autowired
  public IssueLinkServiceBridge70Impl(IssueLinkService issueLinkService)
  {
    this.issueLinkService = issueLinkService;
  }

  /**
   * linkKeys, direction and excludeSystemLinks are forwarded unchanged; this bridge adds no checks
   * of its own.
   */
  @Override
  public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser user, Issue sourceIssue, Long issueLinkTypeId, Direction direction, Collection<String> linkKeys, boolean excludeSystemLinks)
  {
    return issueLinkService.validateAddIssueLinks(user, sourceIssue, issueLinkTypeId, direction, linkKeys, excludeSystemLinks);
  }

  /**
   * Takes the result from validateAddIssueLinks; call that first.
   */
  @Override
  public void addIssueLinks(ApplicationUser user, IssueLinkService.AddIssueLinkValidationResult addIssueLinkValidationResult)
  {
    issueLinkService.addIssueLinks(user, addIssueLinkValidationResult);
  }

  @Override
  public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser user, Issue sourceObject, IssueLink oldIssueLink)
  {
    return issueLinkService.validateDelete(user, sourceObject, oldIssueLink);
  }

  /**
   * Returns the links of sourceObject as the service reports them for this user.
   */
  @Override
  public IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue sourceObject)
  {
    return issueLinkService.getIssueLinks(user, sourceObject);
  }

}
