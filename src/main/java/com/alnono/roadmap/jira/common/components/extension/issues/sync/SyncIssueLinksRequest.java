package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

/**
 * The links of one issue to write as a user: links of the type from the issues it depends on (inward) and to the
 * issues depending on it (outward); destructively, the issue's other links of the type go.
 */
class SyncIssueLinksRequest
{
    final Issue issue;
    final ApplicationUser user;
    final String issueLinkTypeId;
    /**
     * A key may be in both sets. The handler then links it once, as inward.
     */
    final Set<String> inwardIssueKeys;
    final Set<String> outwardIssueKeys;
    /**
     * When true, links of the type to issues outside both sets are deleted.
     */
    final boolean destructive;

    SyncIssueLinksRequest(final Issue issue, final ApplicationUser user, final String issueLinkTypeId, final Set<String> inwardIssueKeys,
            final Set<String> outwardIssueKeys, final boolean destructive)
    {
        this.issue = issue;
        this.user = user;
        this.issueLinkTypeId = issueLinkTypeId;
        this.inwardIssueKeys = inwardIssueKeys;
        this.outwardIssueKeys = outwardIssueKeys;
        this.destructive = destructive;
    }
}
