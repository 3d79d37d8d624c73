package com.alnono.roadmap.jira.common.components.utils;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioStagePersistence;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The links between plan items and the host's issues and versions: a work item is linked to an issue as a whole
 * ("jira-issue") or for one of its stages ("jira-issue-stage-" and the stage's id); a release to versions
 * ("jira-version").
 */
public class JiraSyncUtil
{
    /**
     * These keys are stored in the links; changing one leaves the links already stored unmatched.
     */
    public static final String ISSUE = "jira-issue";
    public static final String STAGE_ISSUE_PREFIX = "jira-issue-stage-";
    public static final String VERSION = "jira-version";

    private final PortfolioExtensionLinkPersistence extensionLinkPersistence;

    public JiraSyncUtil(final PortfolioExtensionLinkPersistence extensionLinkPersistence)
    {
        this.extensionLinkPersistence = extensionLinkPersistence;
    }

    /**
     * The work item's links to issues.
     */
    public List<IExtensionLink> getIssueLinks(final String workItemId) throws PersistenceException
    {
        // Keeps whole-item and stage issue links in the order stored; any other link, such as a
        // version link, is dropped.
        final List<IExtensionLink> links = Lists.newArrayList();
        for (final IExtensionLink link : extensionLinkPersistence.getExtensionLinks(PortfolioExtensionLinkPersistence.WORK_ITEM, workItemId))
        {
            if (isIssueLink(link))
            {
                links.add(link);
            }
        }
        return links;
    }

    /**
     * The release's links to versions.
     */
    public List<IExtensionLink> getVersionLinks(final String releaseId) throws PersistenceException
    {
        final List<IExtensionLink> links = Lists.newArrayList();
        // Only "jira-version" links count.
        for (final IExtensionLink link : extensionLinkPersistence.getExtensionLinks(PortfolioExtensionLinkPersistence.RELEASE, releaseId))
        {
            if (VERSION.equals(link.getExtensionKey()))
            {
                links.add(link);
            }
        }
        return links;
    }

    public static boolean isIssueLink(final IExtensionLink link)
    {
        // The extension key must not be null. A version link matches neither test.
        return ISSUE.equals(link.getExtensionKey()) || link.getExtensionKey().startsWith(STAGE_ISSUE_PREFIX);
    }

    /**
     * The summary of the linked issue: the work item's title, and for a stage's issue the stage's title after it,
     * as "Login page (Design)".
     */
    public static String getIssueTitleForLink(final IWorkItem workItem, final IExtensionLink link, final PortfolioStagePersistence stagePersistence)
            throws PersistenceException
    {
        if (!link.getExtensionKey().startsWith(STAGE_ISSUE_PREFIX))
        {
            return workItem.getTitle();
        }
        // The stage id is everything after the prefix: "jira-issue-stage-42" looks up stage "42".
        return workItem.getTitle() + " (" + stagePersistence.get(link.getExtensionKey().substring(STAGE_ISSUE_PREFIX.length())).getTitle() + ")";
    }
}
