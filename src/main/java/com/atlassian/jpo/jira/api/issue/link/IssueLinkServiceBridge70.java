/*
 * Forwards issue link operations to IssueLinkService for Jira 7.0 and later, whose methods accept
 * ApplicationUser directly. Every argument is passed through unchanged and every result is
 * returned as the service gives it. As before, validateAddIssueLinks must run first so its result
 * can be handed to addIssueLinks.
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
public class IssueLinkServiceBridge70 implements IssueLinkServiceBridge {
    /**
     * The service every method delegates to; set once by constructor injection.
     */
    private final IssueLinkService issueLinkService;

    @Autowired
    public IssueLinkServiceBridge70(IssueLinkService issueLinkService) {
        this.issueLinkService = issueLinkService;
    }

    @Override
    public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser loginUser, Issue sourceIssue, Long issueLinkTypeId, Direction direction, Collection<String> linkedIssueKeys, boolean excludeSystemLinks) {
        // The user goes through as given; no conversion to a directory user is needed on this Jira
        // line.
        return issueLinkService.validateAddIssueLinks(loginUser, sourceIssue, issueLinkTypeId, direction, linkedIssueKeys, excludeSystemLinks);
    }

    @Override
    public void addIssueLinks(ApplicationUser loginUser, IssueLinkService.AddIssueLinkValidationResult result) {
        // Performs the add described by a result from validateAddIssueLinks.
        issueLinkService.addIssueLinks(loginUser, result);
    }

    @Override
    public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser loginUser, Issue delinkIssue, IssueLink issueLink) {
        // Returns only the validation outcome; the deletion itself is not performed here.
        return issueLinkService.validateDelete(loginUser, delinkIssue, issueLink);
    }

    @Override
    public IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue issue) {
        // Returns the links of the issue as seen by the given user.
        return issueLinkService.getIssueLinks(user, issue);
    }

}
