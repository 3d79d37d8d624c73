/*
 * Forwards issue reads, creation and updates to Jira's IssueService from 6.4 on, passing the
 * ApplicationUser unchanged. Creation and update each take two calls in order. First,
 * validateCreate or validateUpdate checks the input parameters and returns a validation result.
 * The caller then hands that result to create or update. Every method returns the service's result
 * object without inspecting it, so callers must check validity and errors themselves.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implmentation used on JIRA 6.4+
 */
@Component
@SupportedVersions(minInclusive = "6.4")
public class IssueServiceBridge64Impl implements IssueServiceBridge
{
  private final IssueService issueService;

  @Autowired
  public IssueServiceBridge64Impl(IssueService issueService)
  {
    this.issueService = issueService;
  }

  @Override
  public IssueService.IssueResult getIssue(ApplicationUser user, String issueKey)
  {
    return issueService.getIssue(user, issueKey);
  }

  /**
   * The returned result is what create expects; check whether it is valid before passing it on.
   */
  @Override
  public IssueService.CreateValidationResult validateCreate(ApplicationUser user, IssueInputParameters issueInputParameters)
  {
    return issueService.validateCreate(user, issueInputParameters);
  }

  @Override
  public IssueService.IssueResult create(ApplicationUser user, IssueService.CreateValidationResult createValidationResult)
  {
    return issueService.create(user, createValidationResult);
  }

  /**
   * The issue is found by its numeric id here, whereas getIssue takes the issue key.
   */
  @Override
  public IssueService.UpdateValidationResult validateUpdate(ApplicationUser user, Long issueId, IssueInputParameters issueInputParameters)
  {
    return issueService.validateUpdate(user, issueId, issueInputParameters);
  }

  @Override
  public IssueService.IssueResult update(ApplicationUser user, IssueService.UpdateValidationResult updateValidationResult)
  {
    return issueService.update(user, updateValidationResult);
  }
}
