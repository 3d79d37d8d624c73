package com.alnono.roadmap.jira.common.components.extension.issues.links;

import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.jira.common.components.extension.issues.links.exceptions.InvalidIssueLinkTypeException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkException;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridge;

import java.util.List;

/**
 * Issue links that stand for the dependencies of a plan's work items.
 */
public final class IssueLinkUtils
{
    private IssueLinkUtils()
    {
    }

    /**
     * The link type with the id (a user's link type, not the sub-task one).
     */
    public static IssueLinkType getIssueLinkType(final IssueLinkTypeManager issueLinkTypeManager, final String issueLinkTypeId)
            throws InvalidIssueLinkTypeException
    {
        // Ids are compared as strings. "10000" matches type 10000, but "010000" or " 10000" does
        // not, and a null id never matches and ends in the exception.
        for (final IssueLinkType type : issueLinkTypeManager.getIssueLinkTypes(true))
        {
            if (type.getId().toString().equals(issueLinkTypeId))
            {
                return type;
            }
        }
        throw new InvalidIssueLinkTypeException(issueLinkTypeId);
    }

    /**
     * Links the issue the dependent issue depends on to it (the other way round when dependency links are
     * inverted), unless they are linked so already; true when a link was created. A link the host refuses is a
     * violation.
     */
    public static boolean linkDependency(final IssueLinkServiceBridge issueLinkServiceBridge, final IssueLinkManager issueLinkManager,
            final ApplicationUser user, final Issue dependency, final Issue dependent, final long issueLinkTypeId, final boolean inverted,
            final List<ViolationMessage> violations)
    {
        // Without inversion, the link goes from the dependency to the dependent. If B depends on
        // A, the link is A to B; inverted, it is B to A.
        final Issue source = inverted ? dependent : dependency;
        final Issue target = inverted ? dependency : dependent;
        // Only a link of the same type and direction counts as existing. A reverse link, or a link
        // of another type, between the two still gets a new one.
        if (issueLinkManager.getIssueLink(source.getId(), target.getId(), issueLinkTypeId) != null)
        {
            return false;
        }
        try
        {
            issueLinkServiceBridge.addIssueLink(user, source.getId(), target.getId(), issueLinkTypeId);
            return true;
        }
        catch (final IssueLinkException | IssueLinkValidationException e)
        {
            // The keys are given as source then target, so their order follows the inversion flag.
            violations.add(new ViolationMessage.Impl("warning", "sync-issue-link-not-created", source.getKey(), target.getKey()));
            return false;
        }
    }
}
