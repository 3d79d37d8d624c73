package com.alnono.roadmap.common.handlers.sync.workitems;

/**
 * Which values of a work item are written to its linked issues, and how.
 */
public interface WorkItemSyncConfiguration
{
    boolean isAssigneeSynced();

    boolean isDueDateSynced();

    boolean isEstimateSynced();

    /**
     * Fix versions are written only when this holds; syncVersionsDestructively() then decides
     * between replacing and adding.
     */
    boolean isVersionSynced();

    /**
     * Whether the issues' fix versions are replaced (else the work item's versions are added to them).
     */
    boolean syncVersionsDestructively();

    boolean isSummarySynced();

    boolean isDescriptionSynced();

    boolean areIssueLinksSynced();

    String getIssueLinkTypeId();

    /**
     * Whether issue links of the type that no dependency stands for are deleted.
     */
    boolean syncIssueLinksDesctructively();
}
