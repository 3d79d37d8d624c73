package com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy;

import com.alnono.roadmap.common.extensions.workitems.IssueInfo;
import com.atlassian.jira.issue.Issue;

import java.util.Map;
import java.util.Set;

/**
 * Linked issues with their sub-tasks and epic stories: the issues by key, their infos, the sub-issues of each, the
 * key each linked key has now, and the stories of each epic (whose unestimated ones count).
 */
public interface IssueHierarchyResult
{
    /**
     * Keys here are the host's current keys, so a requested key is looked up through the key map
     * first.
     */
    Map<String, Issue> getIssuesByKey();

    Map<String, IssueInfo> getIssueInfoByKey();

    Map<String, Set<String>> getSubIssueRelationships();

    Map<String, String> getJpoJiraKeyMap();

    Map<String, Set<String>> getUnestimatedCountRelevant();
}
