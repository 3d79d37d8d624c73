// Stand-in for the issue tracker's API: saved filters, as the user of a service context may see them.
package com.atlassian.jira.bc.filter;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchResult;

public interface SearchRequestService
{
    /**
     * The filter when the context's user may see it, else null (with an error in the context).
     */
    SearchRequest getFilter(JiraServiceContext serviceContext, Long filterId);

    /**
     * The page (from 0) of pageWidth filters that the context's user may see and that match the parameters.
     */
    SharedEntitySearchResult<SearchRequest> search(JiraServiceContext serviceContext, SharedEntitySearchParameters searchParameters,
            int pagePosition, int pageWidth);

    /**
     * Stores the filter as owned by the context's user and gives it as stored, or null (with errors in the context).
     */
    SearchRequest createFilter(JiraServiceContext serviceContext, SearchRequest request);

    /**
     * Stores the filter's name and query; only its owner may.
     */
    void updateFilter(JiraServiceContext serviceContext, SearchRequest request);

    /**
     * Deletes the filter; only its owner may.
     */
    void deleteFilter(JiraServiceContext serviceContext, Long filterId);
}
