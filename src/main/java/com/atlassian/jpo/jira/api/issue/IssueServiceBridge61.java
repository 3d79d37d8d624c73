/*
 * Adapts the issue service's get, validate-then-create and validate-then-update calls for API
 * versions below 6.4, converting each application user to a directory user before delegating.
 * Creating or updating takes two steps: the result returned by validateCreate or validateUpdate is
 * what create or update takes, so a caller must validate first and pass that result on.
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

/**
 * The boundary here is 6.4 rather than the 7.0 used by the group, issue helper and issue manager
 * bridges.
 */
@SupportedVersions(maxExclusive = "6.4")
@Component
public class IssueServiceBridge61 implements IssueServiceBridge {

    private final IssueService issueService;

    @Override
    public IssueService.CreateValidationResult validateCreate(final ApplicationUser user, final IssueInputParameters issueInputParameters) {
        return issueService.validateCreate(ApplicationUsers.toDirectoryUser(user), issueInputParameters);
    }

    @Override
    public IssueService.IssueResult create(final ApplicationUser user, final IssueService.CreateValidationResult createValidationResult) {
        return issueService.create(ApplicationUsers.toDirectoryUser(user), createValidationResult);
    }

    @Autowired
    public IssueServiceBridge61(final IssueService issueService) {
        this.issueService = issueService;
    }


    @Override
    public IssueService.IssueResult getIssue(final @Nullable ApplicationUser user, final String issueKey) {
        // The user is marked nullable here, and it is handed to toDirectoryUser without a check of
        // its own.
        return issueService.getIssue(ApplicationUsers.toDirectoryUser(user), issueKey);
    }

    @Override
    public IssueService.UpdateValidationResult validateUpdate(final ApplicationUser user, final Long issueId, final IssueInputParameters issueInputParameters) {
        return issueService.validateUpdate(ApplicationUsers.toDirectoryUser(user), issueId, issueInputParameters);
    }

    @Override
    public IssueService.IssueResult update(final ApplicationUser user, final IssueService.UpdateValidationResult updateValidationResult) {
        return issueService.update(ApplicationUsers.toDirectoryUser(user), updateValidationResult);
    }
}
