/*
 * Writes links between the request's issue and each issue named in the request's inward and
 * outward key sets, and gathers every problem as a warning in one returned list. The LINK_ISSUES
 * permission is checked first, on the request's issue only. Each key is looked up as the request's
 * user, its issue id is recorded, and the link itself is made by IssueLinkUtils.linkDependency.
 * When the request is destructive, a second pass runs after all keys are handled, because it needs
 * the full set of recorded ids: it deletes links of the same type to issues outside that set.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.jira.common.components.extension.issues.links.IssueLinkUtils;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkException;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridge;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * Writes a work item's dependencies to its issue as issue links of the configured type.
 */
class SyncIssueLinksRequestHandler
{
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkServiceBridge issueLinkServiceBridge;
    private final IssueServiceBridge issueServiceBridge;
    private final PermissionManager permissionManager;
    /**
     * Asked once per call whether dependencies are created inverted; the answer is passed on to
     * each link.
     */
    private final FeatureExtension featureExtension;

    SyncIssueLinksRequestHandler(final IssueLinkManager issueLinkManager, final IssueLinkService issueLinkService,
            final IssueLinkServiceBridge issueLinkServiceBridge, final IssueLinkTypeManager issueLinkTypeManager,
            final IssueServiceBridge issueServiceBridge, final PermissionManager permissionManager, final FeatureExtension featureExtension)
    {
        this.issueLinkManager = issueLinkManager;
        this.issueLinkServiceBridge = issueLinkServiceBridge;
        this.issueServiceBridge = issueServiceBridge;
        this.permissionManager = permissionManager;
        this.featureExtension = featureExtension;
    }

    /**
     * Without the permission to link the issue nothing is written; an issue the user may not see is a warning.
     */
    List<ViolationMessage> syncIssueLinks(final SyncIssueLinksRequest request)
    {
        final List<ViolationMessage> violations = Lists.newArrayList();
        // On failure one warning with the issue key is returned and no link is written or deleted,
        // even for a destructive request.
        if (!permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, request.issue, request.user))
        {
            violations.add(new ViolationMessage.Impl("warning", "sync-no-link-issues-permission", request.issue.getKey()));
            return violations;
        }
        // A non-numeric id makes Long.parseLong throw NumberFormatException, which leaves the
        // method before any link is touched.
        final long linkTypeId = Long.parseLong(request.issueLinkTypeId);
        final boolean inverted = featureExtension.isInvertedDependencyCreationEnabled();
        // Ids of the requested issues that were found; in the destructive pass a link survives
        // only if its far end is in this set.
        final Set<Long> linked = Sets.newHashSet();
        // The union visits a key found in both sets once, and the contains check below then treats
        // it as inward.
        for (final String key : Sets.union(request.inwardIssueKeys, request.outwardIssueKeys))
        {
            final Issue other = issueServiceBridge.getIssue(request.user, key).getIssue();
            // A key that yields no issue adds a warning carrying that key, and no id is recorded
            // for it.
            if (other == null)
            {
                violations.add(new ViolationMessage.Impl("warning", "sync-issue-not-found", key));
                continue;
            }
            // The id is recorded before the link is attempted, so an existing link to this issue
            // is kept even if linkDependency reports a violation.
            linked.add(other.getId());
            final boolean inward = request.inwardIssueKeys.contains(key);
            // For an inward key the other issue is passed first and the request's issue second;
            // for an outward key the order is reversed.
            IssueLinkUtils.linkDependency(issueLinkServiceBridge, issueLinkManager, request.user, inward ? other : request.issue,
                    inward ? request.issue : other, linkTypeId, inverted, violations);
        }
        if (request.destructive)
        {
            // The inward and outward links are gathered into one new list, and the deletions run
            // over that list.
            final List<IssueLink> links = Lists.newArrayList(issueLinkManager.getInwardLinks(request.issue.getId()));
            links.addAll(issueLinkManager.getOutwardLinks(request.issue.getId()));
            for (final IssueLink link : links)
            {
                // The far end is the destination when this issue is the source, else the source.
                final Long other = link.getSourceId().equals(request.issue.getId()) ? link.getDestinationId() : link.getSourceId();
                // Example: link type 10000 and recorded ids {11, 12}: a type-10000 link to 13 is
                // deleted, one to 12 is kept, and a type-10001 link to 13 is kept.
                if (link.getLinkTypeId() == linkTypeId && !linked.contains(other))
                {
                    try
                    {
                        issueLinkServiceBridge.deleteIssueLink(request.user, link.getId());
                    }
                    catch (final IssueLinkException | IssueLinkValidationException e)
                    {
                        // A failed deletion adds a warning with the request's issue key, and the
                        // loop goes on with the next link.
                        violations.add(new ViolationMessage.Impl("warning", "sync-issue-link-not-deleted", request.issue.getKey()));
                    }
                }
            }
        }
        return violations;
    }
}
