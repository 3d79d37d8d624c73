/*
 * Passes filter get, create, update and delete calls straight through to SearchRequestService.
 * Each method takes a JiraServiceContext, which carries the acting user and the error collection
 * the service reports into.
 */
package com.atlassian.rm.common.bridges.jira.filter;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.filter.SearchRequestServiceBridge812")
@SupportedVersions (all = true)
public class SearchRequestServiceBridge812 implements SearchRequestServiceBridge
{
    private final SearchRequestService searchRequestService;

    @Autowired
    public SearchRequestServiceBridge812(final SearchRequestService searchRequestService)
    {
        this.searchRequestService = searchRequestService;
    }

    @Override
    public SearchRequest getFilter(final JiraServiceContext serviceContext, final Long filterId)
    {
        // The result is returned as the service gives it; this method adds no null handling and no
        // error checks.
        return searchRequestService.getFilter(serviceContext, filterId);
    }

    @Override
    public SearchRequest createFilter(final JiraServiceContext serviceContext, final SearchRequest searchRequest)
    {
        // The saved filter comes back from the service; callers should use the returned object
        // rather than the one they passed in.
        return searchRequestService.createFilter(serviceContext, searchRequest);
    }

    @Override
    public void updateFilter(final JiraServiceContext serviceContext, final SearchRequest searchRequest)
    {
        // No value is returned, so callers must inspect the error collection in the service
        // context to learn whether the update failed.
        searchRequestService.updateFilter(serviceContext, searchRequest);
    }

    @Override
    public void deleteFilter(final JiraServiceContext serviceContext, final Long filterId)
    {
        // As with update, the outcome is reported only through the error collection in the service
        // context.
        searchRequestService.deleteFilter(serviceContext, filterId);
    }
}
