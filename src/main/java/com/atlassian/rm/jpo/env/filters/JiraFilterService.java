/*
 * Looks up saved Jira search filters and turns each into a JiraFilter that holds only its id and
 * name. findFilters builds search parameters from the optional query, runs one paged search as the
 * current user, and converts the results. getFilter fetches one filter through
 * SearchRequestService with that user's context, while getFilterWithoutPermissionCheck reads it
 * straight from SearchRequestManager. Every call builds a fresh service context, so results follow
 * whichever user the authentication context reports at that moment.
 */
package com.atlassian.rm.jpo.env.filters;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchRequestManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.sharing.SharedEntityColumn;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchParametersBuilder;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.filters.JiraFilterService")
public class JiraFilterService implements EnvironmentFilterService
{
    // Each search asks for the first page (index 0) with a limit of 50 results, so findFilters
    // requests no more than 50 filters even when more match.
    private final static int TOP_RESULTS_PAGE_INDEX = 0;
    private final static int MAX_RESULTS = 50;

    private final JiraAuthenticationContext authenticationContext;
    private final SearchRequestService searchRequestService;
    private final SearchRequestManager searchRequestManager;

    @Autowired
    public JiraFilterService(JiraAuthenticationContext authenticationContext,
                             SearchRequestService searchRequestService,
                             SearchRequestManager searchRequestManager)
    {
        this.authenticationContext = authenticationContext;
        this.searchRequestService = searchRequestService;
        this.searchRequestManager = searchRequestManager;
    }

    // A failed search gives an empty list rather than an exception. With no query, the results are
    // sorted by name and limited to the first page.
    public List<JiraFilter> findFilters(Optional<String> query)
    {
        SharedEntitySearchParameters searchParameters = constructSearchParameters(query);

        List<SearchRequest> searchRequests = executeSearch(searchParameters);

        return searchRequestsToFilters(searchRequests);
    }

    public Optional<JiraFilter> getFilter(long id)
    {
        // fromNullable turns a null from the service into absent, so the conversion below never
        // dereferences null.
        Optional<SearchRequest> searchRequest = Optional.fromNullable(
                searchRequestService.getFilter(getServiceContext(), id));

        return searchRequestToFilter(searchRequest);
    }

    @Override
    public Optional<JiraFilter> getFilterWithoutPermissionCheck(long id)
    {
        Optional<SearchRequest> searchRequest = Optional.fromNullable(searchRequestManager.getSearchRequestById(id));

        return searchRequestToFilter(searchRequest);
    }

    private SharedEntitySearchParameters constructSearchParameters(Optional<String> query)
    {
        // A present query switches to a wildcard name match with no sort column set. An absent
        // query applies no name filter and sorts by name ascending instead.
        if (query.isPresent())
        {
            return searchParametersFromQuery(query.get());
        }

        return alphabeticalOrderSearchParameters();
    }

    private SharedEntitySearchParameters searchParametersFromQuery(String query)
    {
        return new SharedEntitySearchParametersBuilder()
                .setTextSearchMode(SharedEntitySearchParameters.TextSearchMode.WILDCARD)
                .setName(query)
                .toSearchParameters();
    }

    private SharedEntitySearchParameters alphabeticalOrderSearchParameters()
    {
        return new SharedEntitySearchParametersBuilder()
                .setSortColumn(SharedEntityColumn.NAME, true)
                .toSearchParameters();
    }

    private List<SearchRequest> executeSearch(SharedEntitySearchParameters searchParameters)
    {
        try
        {
            // Any exception from the search is caught and turned into an empty list, so callers
            // cannot tell a failed search from one with no matches.
            return searchRequestService
                    .search(getServiceContext(), searchParameters, TOP_RESULTS_PAGE_INDEX, MAX_RESULTS)
                    .getResults();
        }
        catch (Exception e)
        {
            return Collections.emptyList();
        }
    }

    private JiraServiceContext getServiceContext()
    {
        // The context is built on each call rather than stored, so it carries the user that the
        // authentication context reports at call time.
        return new JiraServiceContextImpl(authenticationContext.getUser());
    }

    private List<JiraFilter> searchRequestsToFilters(List<SearchRequest> searchRequests)
    {
        // Iterables.transform returns a lazy view. Copying it into a new ArrayList converts each
        // result once and gives callers a list of their own.
        return Lists.newArrayList(
                Iterables.transform(searchRequests, new Function<SearchRequest, JiraFilter>()
                {
                    @Override
                    public JiraFilter apply(SearchRequest searchRequest)
                    {
                        return searchRequestToFilter(searchRequest);
                    }
                }));
    }

    private JiraFilter searchRequestToFilter(SearchRequest searchRequest)
    {
        // Only the id and name are carried over; other SearchRequest details are dropped.
        return new DefaultJiraFilter(searchRequest.getId(), searchRequest.getName());
    }

    private Optional<JiraFilter> searchRequestToFilter(Optional<SearchRequest> searchRequest)
    {
        if (searchRequest.isPresent())
        {
            return Optional.of(searchRequestToFilter(searchRequest.get()));
        }

        return Optional.absent();
    }

}
