/*
 * Finds the work items linked as a whole to an issue key. It reads the links pointing at that key
 * from work items and keeps the item ids of those whose extension key is JiraSyncUtil.ISSUE,
 * dropping other kinds of links to the same issue. The ids keep the order the persistence returns,
 * duplicates included, and the list is empty when none match.
 */
package com.alnono.roadmap.jira.common.components.issues;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The work items an issue stands for as a whole (their "jira-issue" links to it).
 */
public class JiraIssueLinkAccessor
{
    private final PortfolioExtensionLinkPersistence extensionLinkPersistence;

    public JiraIssueLinkAccessor(final PortfolioExtensionLinkPersistence extensionLinkPersistence)
    {
        this.extensionLinkPersistence = extensionLinkPersistence;
    }

    public List<String> getWorkItemIds(final String issueKey) throws PersistenceException
    {
        final List<String> ids = Lists.newArrayList();
        for (final IExtensionLink link : extensionLinkPersistence.getLinksTo(PortfolioExtensionLinkPersistence.WORK_ITEM, issueKey))
        {
            // Constant first, so a link with a null extension key is just skipped.
            if (JiraSyncUtil.ISSUE.equals(link.getExtensionKey()))
            {
                ids.add(link.getItemId());
            }
        }
        return ids;
    }
}
