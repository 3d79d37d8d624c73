/*
 * Loads the hierarchy of a set of linked issues through the index-backed accessor and packages it
 * as link data for a plan, together with the call's duration in milliseconds. The data always
 * carries the issue infos and key map from the hierarchy. Sub-issue relationships are included
 * only when the progress configuration asks for sub-issue progress; otherwise an empty map is
 * passed.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.data;

import com.alnono.roadmap.common.data.entities.workitems.WorkItemExtensionLinkData;
import com.alnono.roadmap.common.extensions.workitems.ProgressConfiguration;
import com.alnono.roadmap.common.stats.MonitoredCallResult;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy.IssueHierarchyResult;
import com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy.LuceneJiraIssueAccessor;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

/**
 * Reads what a plan shows of its linked issues; their sub-issues count only when the plan's progress includes
 * them.
 */
public class IssueDataRequestHandler
{
    private final LuceneJiraIssueAccessor issueAccessor;

    public IssueDataRequestHandler(final JiraAgileAccessor agileAccessor, final CustomFields customFields, final LuceneJiraIssueAccessor issueAccessor)
    {
        this.issueAccessor = issueAccessor;
    }

    public MonitoredCallResult<WorkItemExtensionLinkData> getData(final Set<String> issueKeys, final ProgressConfiguration progressConfiguration)
            throws Exception
    {
        // The timing covers the hierarchy retrieval and the building of the result, so the
        // reported duration is the wall-clock time of the whole call.
        final long start = System.currentTimeMillis();
        final IssueHierarchyResult hierarchy = issueAccessor.retrieveFullHierarchy(issueKeys);
        // When sub-issue progress is off, a fresh empty map is passed, not null.
        final Map<String, Set<String>> subIssues = progressConfiguration.isSubIssueProgressIncluded() ? hierarchy.getSubIssueRelationships()
                : Maps.<String, Set<String>>newHashMap();
        return new MonitoredCallResult<WorkItemExtensionLinkData>(
                new WorkItemExtensionLinkData(hierarchy.getIssueInfoByKey(), subIssues, hierarchy.getJpoJiraKeyMap()),
                System.currentTimeMillis() - start);
    }
}
