/*
 * Recognises sync configurations that ask for exactly one kind of value, either estimates or issue
 * links, across the seven flags checked. A null configuration counts as asking for neither.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.common.handlers.sync.workitems.WorkItemSyncConfiguration;

/**
 * Which of a sync's values are asked for.
 */
final class SyncConfigUtils
{
    private SyncConfigUtils()
    {
    }

    /**
     * Estimates, and nothing else.
     */
    static boolean syncOnlyEstimates(final WorkItemSyncConfiguration config)
    {
        // Any other flag being set, such as assignee alongside estimates, makes this false.
        return config != null && config.isEstimateSynced() && !config.isAssigneeSynced() && !config.isDueDateSynced() && !config.isVersionSynced()
                && !config.isSummarySynced() && !config.isDescriptionSynced() && !config.areIssueLinksSynced();
    }

    /**
     * Issue links, and nothing else.
     */
    static boolean syncOnlyIssueLinks(final WorkItemSyncConfiguration config)
    {
        return config != null && config.areIssueLinksSynced() && !config.isEstimateSynced() && !config.isAssigneeSynced()
                && !config.isDueDateSynced() && !config.isVersionSynced() && !config.isSummarySynced() && !config.isDescriptionSynced();
    }
}
