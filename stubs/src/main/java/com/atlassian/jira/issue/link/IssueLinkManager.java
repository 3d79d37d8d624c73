// Stand-in for the issue tracker's API: reads and changes issue links without permission checks.
package com.atlassian.jira.issue.link;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface IssueLinkManager
{
    /**
     * The links that point to the issue.
     */
    List<IssueLink> getInwardLinks(Long destinationId);

    /**
     * The links that point from the issue.
     */
    List<IssueLink> getOutwardLinks(Long sourceId);

    /**
     * The link of this type between the two issues, or null.
     */
    IssueLink getIssueLink(Long sourceId, Long destinationId, Long issueLinkTypeId);

    void changeIssueLinkType(IssueLink issueLink, IssueLinkType swapLinkType, ApplicationUser remoteUser);

    /**
     * Whether the host lets users link issues.
     */
    boolean isLinkingEnabled();
}
