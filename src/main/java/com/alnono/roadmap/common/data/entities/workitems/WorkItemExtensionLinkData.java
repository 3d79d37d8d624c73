package com.alnono.roadmap.common.data.entities.workitems;

import com.alnono.roadmap.common.extensions.workitems.IssueInfo;

import java.util.Map;
import java.util.Set;

/**
 * What the host holds of a plan's linked issues: each issue's info by key (with the sub-tasks and epic stories
 * the progress counts), the sub-issues of each issue, and the key each linked key has now.
 */
public class WorkItemExtensionLinkData
{
    private final Map<String, IssueInfo> issueInfoByKey;
    /**
     * Keyed by an issue's key, each set holding the keys of its sub-issues.
     */
    private final Map<String, Set<String>> subIssues;
    /**
     * Maps each stored key to the issue's key now, so a link stored as ABC-12 can map to XYZ-3.
     */
    private final Map<String, String> currentKeys;

    public WorkItemExtensionLinkData(final Map<String, IssueInfo> issueInfoByKey, final Map<String, Set<String>> subIssues,
            final Map<String, String> currentKeys)
    {
        this.issueInfoByKey = issueInfoByKey;
        this.subIssues = subIssues;
        this.currentKeys = currentKeys;
    }

}
