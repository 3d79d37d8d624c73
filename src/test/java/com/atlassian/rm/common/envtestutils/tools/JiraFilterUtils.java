/*
 * Creates, shares and deletes saved Jira search filters for tests, acting as whichever user the
 * shared JiraLoginManager holds at the moment of each call. The three public createFilter variants
 * and createFilterWithName fill in a default JQL string or name. Each then reaches the private
 * Query-based createFilter, which builds a SearchRequest owned by that user and saves it through
 * SearchRequestService. The owner and every service context are read from getLoggedInUser when
 * each call runs, so results depend on the most recent login.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.sharing.SharedEntity;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;

public class JiraFilterUtils implements FilterUtils
{
    private final JiraLoginManager loginManager;
    private final SearchRequestService searchRequestService;
    private final SearchServiceBridgeProxy searchServiceProxy;

    public JiraFilterUtils(final JiraLoginManager loginManager, final SearchRequestService searchRequestService, final SearchServiceBridgeProxy searchServiceProxy)
    {
        this.loginManager = loginManager;
        this.searchRequestService = searchRequestService;
        this.searchServiceProxy = searchServiceProxy;
    }

    @Override
    public SearchRequest createFilter()
    {
        // Skips JQL parsing and saves a query built with no arguments under a fixed name.
        return createFilter(new QueryImpl(), "Empty Filter");
    }

    @Override
    public SearchRequest createFilter(final String jql)
    {
        return createFilter(jql, "Some Filter");
    }

    @Override
    public SearchRequest createFilterWithName(final String name)
    {
        // The JQL is fixed, so only the filter name varies between filters made this way.
        return createFilter("project = FOO", name);
    }

    @Override
    public SearchRequest createFilter(final String jql, final String name)
    {
        // The text is parsed as the logged-in user, and the Query from the parse result is then
        // saved under the given name.
        final SearchService.ParseResult parseResult = searchServiceProxy.get().parseQuery(loginManager.getLoggedInUser(), jql);
        return createFilter(parseResult.getQuery(), name);
    }

    private SearchRequest createFilter(final Query query, final String name)
    {
        // The owner is the current logged-in user, and the description is the same for every
        // filter.
        final SearchRequest request = new SearchRequest(query, loginManager.getLoggedInUser(), name, "Search Description");
        return searchRequestService.createFilter(getServiceContext(), request);
    }

    @Override
    public void shareFilterGlobally(final long filterId)
    {
        // The lookup runs in the current user's context, so null covers both a missing filter and
        // one that user cannot get, as the message below says.
        final SearchRequest filterToShare = searchRequestService.getFilter(getServiceContext(), filterId);

        if(filterToShare == null)
        {
            throw new RuntimeException("Could not share filter " + filterId + " as it does not exist for the current user");
        }
        // The permission is changed on the fetched object and only takes effect once updateFilter
        // saves it.
        filterToShare.setPermissions(SharedEntity.SharePermissions.GLOBAL);
        searchRequestService.updateFilter(getServiceContext(), filterToShare);
    }

    @Override
    public void deleteFilter(final long filterId)
    {
        final ApplicationUser user = loginManager.getLoggedInUser();
        final JiraServiceContextImpl serviceContext = new JiraServiceContextImpl(user);
        searchRequestService.deleteFilter(serviceContext, filterId);
    }

    private JiraServiceContext getServiceContext()
    {
        // A new context is made on each call so that it names whoever is logged in right now,
        // rather than the user at construction time.
        return new JiraServiceContextImpl(loginManager.getLoggedInUser());
    }
}
