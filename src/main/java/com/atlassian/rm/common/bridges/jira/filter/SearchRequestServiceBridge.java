package com.atlassian.rm.common.bridges.jira.filter;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.issue.search.SearchRequest;

/**
 * Reads and changes the host's saved filters; errors are left in the service context.
 */
public interface SearchRequestServiceBridge
{
    /**
     * Check the context's errors before relying on the result.
     */
    SearchRequest getFilter(JiraServiceContext serviceContext, Long filterId);

    SearchRequest createFilter(JiraServiceContext serviceContext, SearchRequest searchRequest);

    void updateFilter(JiraServiceContext serviceContext, SearchRequest searchRequest);

    void deleteFilter(JiraServiceContext serviceContext, Long filterId);
}
