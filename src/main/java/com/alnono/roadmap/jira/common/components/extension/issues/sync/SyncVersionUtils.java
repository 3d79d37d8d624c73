package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * The fix versions a work item's issue gets: the host's versions its release (and its children's releases) are
 * linked to.
 */
class SyncVersionUtils
{
    private final JiraSyncUtil jiraSyncUtil;

    SyncVersionUtils(final JiraSyncUtil jiraSyncUtil)
    {
        this.jiraSyncUtil = jiraSyncUtil;
    }

    /**
     * The releases of the item and of its children, and theirs.
     */
    static Set<String> getTransitiveReleaseIds(final IWorkItem workItem, final RestSchedulingSolution solution)
    {
        // Insertion order keeps the item's own release ahead of its children's. A release shared
        // by several items appears once.
        final Set<String> releaseIds = Sets.newLinkedHashSet();
        // A missing release is skipped, but the children are still visited.
        if (workItem.getReleaseId() != null)
        {
            releaseIds.add(workItem.getReleaseId());
        }
        for (final IWorkItem child : workItem.getChildren())
        {
            releaseIds.addAll(getTransitiveReleaseIds(child, solution));
        }
        return releaseIds;
    }

    /**
     * The ids of the versions in the project the releases are linked to; a link to a version that is gone is a
     * warning.
     */
    Set<Long> getFixVersionIdsInIssueProject(final VersionManager versionManager, final Long projectId, final Set<String> releaseIds,
            final List<ViolationMessage> violations) throws PersistenceException
    {
        // The ids are ordered and never duplicated, so several releases linked to one version give
        // it once.
        final Set<Long> versionIds = Sets.newLinkedHashSet();
        for (final String releaseId : releaseIds)
        {
            for (final IExtensionLink link : jiraSyncUtil.getVersionLinks(releaseId))
            {
                // The link value must parse as a long, or Long.valueOf throws
                // NumberFormatException.
                final Version version = versionManager.getVersion(Long.valueOf(link.getExtensionLink()));
                if (version == null)
                {
                    violations.add(new ViolationMessage.Impl("warning", "sync-linked-version-not-found", link.getExtensionLink()));
                }
                else if (version.getProjectId().equals(projectId))
                {
                    versionIds.add(version.getId());
                }
            }
        }
        return versionIds;
    }

    /**
     * Returns the issue's current fix version ids, in the order the issue returns them.
     */
    static Set<Long> getSetFixVersionsForIssue(final Issue issue)
    {
        final Set<Long> versionIds = Sets.newLinkedHashSet();
        for (final Version version : issue.getFixVersions())
        {
            versionIds.add(version.getId());
        }
        return versionIds;
    }
}
