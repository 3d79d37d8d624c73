/*
 * Adapts the issue service for API versions from 6.4 upwards, passing application users straight
 * to each service call. Every method delegates one to one with no conversion or checking, so the
 * validation result a caller gets from a validate call is exactly what the matching create or
 * update call receives.
 */
package com.atlassian.jpo.jira.api.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The inclusive lower bound 6.4 equals the exclusive upper bound of IssueServiceBridge61, so a
 * running version of exactly 6.4 selects this class.
 */
@SupportedVersions(minInclusive = "6.4")
@Component
public class IssueServiceBridge64 implements IssueServiceBridge {
    private final IssueService issueService;

    @Autowired
    public IssueServiceBridge64(final IssueService issueService) {
        this.issueService = issueService;
    }

    @Override
    public IssueService.IssueResult getIssue(final ApplicationUser user, final String issueKey) {
        return issueService.getIssue(user, issueKey);
    }

    @Override
    public IssueService.CreateValidationResult validateCreate(final ApplicationUser user, final IssueInputParameters issueInputParameters) {
        return issueService.validateCreate(user, issueInputParameters);
    }

    @Override
    public IssueService.IssueResult create(final ApplicationUser user, final IssueService.CreateValidationResult createValidationResult) {
        return issueService.create(user, createValidationResult);
    }

    @Override
    public IssueService.UpdateValidationResult validateUpdate(final ApplicationUser user, final Long issueId, final IssueInputParameters issueInputParameters) {
        return issueService.validateUpdate(user, issueId, issueInputParameters);
    }

    @Override
    public IssueService.IssueResult update(final ApplicationUser user, final IssueService.UpdateValidationResult updateValidationResult) {
        return issueService.update(user, updateValidationResult);
    }
}
