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
}
