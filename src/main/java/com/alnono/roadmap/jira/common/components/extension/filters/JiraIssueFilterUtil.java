package com.alnono.roadmap.jira.common.components.extension.filters;

import com.atlassian.jira.bc.filter.SearchRequestService;

/**
 * The host's saved filters, for searches of issues.
 */
public class JiraIssueFilterUtil
{
    public JiraIssueFilterUtil(final SearchRequestService searchRequestService)
    {
    }
}
