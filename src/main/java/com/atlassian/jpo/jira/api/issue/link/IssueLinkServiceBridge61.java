/*
 * Forwards issue link operations to IssueLinkService for Jira below 7.0, whose service methods
 * take a directory user. Each method converts the ApplicationUser with
 * ApplicationUsers.toDirectoryUser and passes every other argument through unchanged. Adding links
 * is two steps: validateAddIssueLinks produces the result that addIssueLinks later consumes.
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
public class IssueLinkServiceBridge61 implements IssueLinkServiceBridge {
    /**
     * The single service all four methods delegate to; injected once and never replaced.
     */
    private final IssueLinkService issueLinkService;

    @Autowired
    public IssueLinkServiceBridge61(IssueLinkService issueLinkService) {
        this.issueLinkService = issueLinkService;
    }

    @Override
    public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser loginUser, Issue sourceIssue, Long issueLinkTypeId, Direction direction, Collection<String> linkedIssueKeys, boolean excludeSystemLinks) {
        // Link type id, direction, target keys and the excludeSystemLinks flag go to the service
        // untouched; only the user is converted.
        return issueLinkService.validateAddIssueLinks(ApplicationUsers.toDirectoryUser(loginUser), sourceIssue, issueLinkTypeId, direction, linkedIssueKeys, excludeSystemLinks);
    }

    @Override
    public void addIssueLinks(ApplicationUser loginUser, IssueLinkService.AddIssueLinkValidationResult result) {
        // The result passed in is expected to come from validateAddIssueLinks, since the service
        // performs the add from that validation outcome.
        issueLinkService.addIssueLinks(ApplicationUsers.toDirectoryUser(loginUser), result);
    }

    @Override
    public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser loginUser, Issue delinkIssue, IssueLink issueLink) {
        // Only validates the deletion; this bridge exposes no method that performs it.
        return issueLinkService.validateDelete(ApplicationUsers.toDirectoryUser(loginUser), delinkIssue, issueLink);
    }

    @Override
    public IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue issue) {
        return issueLinkService.getIssueLinks(ApplicationUsers.toDirectoryUser(user), issue);
    }

}
