/*
 * Work-item sync configuration for integration tests. The constructor stores an id list, nine
 * boolean flags and a link type id in final fields. Each interface method returns exactly one
 * stored value, unchanged.
 */
package it.com.alnono.plugins.jira;

import com.alnono.roadmap.common.handlers.sync.workitems.WorkItemSyncConfiguration;

import java.util.List;

class TestSyncRequest implements WorkItemSyncConfiguration
{

    /**
     * Returned by getWorkItemIds as the same reference the constructor received. Later changes the
     * caller makes to that list show through here.
     */
    private final List<String> ids;

    private final boolean syncDueDate;

    private final boolean syncEstimates;

    private final boolean syncAssignee;

    private final boolean syncVersion;

    /**
     * Reported by syncVersionsDestructively. It is independent of the issue-link destructive flag
     * below.
     */
    private final boolean syncDestructively;

    private final boolean syncSummary;

    private final boolean syncDescription;

    private final boolean syncIssueLinks;

    private final boolean syncIssueLinksDestructively;

    /**
     * Returned unchanged by getIssueLinkTypeId. Null is stored as given.
     */
    private final String issueLinkTypeId;

    /**
     * Argument order differs from field order: the third argument is the assignee flag and the
     * fourth is the estimate flag. Swapping them silently syncs the wrong field.
     */
    TestSyncRequest(List<String> ids, boolean syncDueData, boolean syncAssignee, boolean syncEstimates,
            boolean syncVersion, boolean syncDestructively, boolean syncSummary, boolean syncDescription,
            boolean syncIssueLinks, boolean syncIssueLinksDestructively, String issueLinkTypeId)
    {
        this.ids = ids;
        this.syncDueDate = syncDueData;
        this.syncEstimates = syncEstimates;
        this.syncAssignee = syncAssignee;
        this.syncVersion = syncVersion;
        this.syncDestructively = syncDestructively;
        this.syncSummary = syncSummary;
        this.syncDescription = syncDescription;
        this.syncIssueLinks = syncIssueLinks;
        this.syncIssueLinksDestructively = syncIssueLinksDestructively;
        this.issueLinkTypeId = issueLinkTypeId;
    }

    @Override
    public boolean isAssigneeSynced()
    {
        return syncAssignee;
    }

    @Override
    public boolean isDueDateSynced()
    {
        return syncDueDate;
    }

    @Override
    public boolean isEstimateSynced()
    {
        return syncEstimates;
    }

    @Override
    public boolean isVersionSynced()
    {
        return syncVersion;
    }

    @Override
    public boolean syncVersionsDestructively()
    {
        return syncDestructively;
    }

    @Override
    public List<String> getWorkItemIds()
    {
        return ids;
    }

    @Override
    public boolean isSummarySynced()
    {
        return syncSummary;
    }

    @Override
    public boolean isDescriptionSynced()
    {
        return syncDescription;
    }

    @Override
    public boolean areIssueLinksSynced()
    {
        return syncIssueLinks;
    }

    @Override
    public String getIssueLinkTypeId()
    {
        return issueLinkTypeId;
    }

    @Override
    public boolean syncIssueLinksDesctructively()
    {
        // Returns the flag passed as the tenth constructor argument, kept apart from
        // syncDestructively, which governs versions.
        return syncIssueLinksDestructively;
    }
}
