package com.atlassian.rm.common.bridges.jira.issue.link;

import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkException;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;

import java.util.Collection;
import java.util.List;

/**
 * Reads, creates, deletes and retypes links between issues.
 */
public interface IssueLinkServiceBridge
{
    /**
     * Its result is what addIssueLinks takes; issueKeys name the issues to link with sourceIssue.
     */
    IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser loggedInUser, Issue sourceIssue, Long issueLinkTypeId,
            Direction direction, Collection<String> issueKeys, boolean overrideSecurityScheme);

    void addIssueLinks(ApplicationUser user, IssueLinkService.AddIssueLinkValidationResult validationResult);

    /**
     * Checks that the user may delete this link of the issue.
     */
    IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser user, Issue issue, IssueLink issueLink);

    IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue issue);

    /**
     * The links with these ids that the user may see.
     */
    List<IssueLink> getIssueLinks(ApplicationUser user, Collection<Long> issueLinkIds);

    /**
     * The issue's inward links, then its outward links.
     */
    List<IssueLink> getIssueLinksForIssue(long issueId);

    List<IssueLinkType> getIssueLinkTypes();

    /**
     * Unlike getIssueLinkTypes, the list also holds the host's system link types.
     */
    List<IssueLinkType> getIssueLinkTypesIncludingSystemTypes();

    /**
     * Ids of link types, without the types themselves.
     */
    List<Long> getIssueLinkTypeIds();

    boolean isIssueLinkingEnabled();

    /**
     * Links the source issue to the target issue (both by id) and gives the new link's id.
     */
    long addIssueLink(ApplicationUser user, long sourceKey, long targetKey, long issueLinkType) throws IssueLinkException, IssueLinkValidationException;

    boolean deleteIssueLink(ApplicationUser user, long issueLinkId) throws IssueLinkException, IssueLinkValidationException;

    /**
     * Retypes the link to the type with this id; unlike deleteIssueLink, it declares no
     * IssueLinkValidationException.
     */
    boolean replaceWithOtherType(ApplicationUser user, long issueLinkId, long issueLinkType) throws IssueLinkException;
}
