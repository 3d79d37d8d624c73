/*
 * Runs an issue search in the host for a plan and returns the plan's search result; a failure of
 * the host search surfaces as SearchException.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.search;

import com.alnono.roadmap.common.extensions.workitems.search.IIssueSearchResult;
import com.atlassian.jira.issue.search.SearchException;

/**
 * Runs a search for issues.
 */
public interface IJiraIssueRequestHandler
{
    IIssueSearchResult getResult(IJiraIssueRequest request) throws SearchException;
}
