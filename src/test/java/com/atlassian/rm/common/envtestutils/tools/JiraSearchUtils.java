/*
 * Runs a JQL query as a given user and returns the matching issues. The bridge is fetched from the
 * proxy, the query string is parsed by it, and the parsed query is then searched through that same
 * bridge instance.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;

import java.util.List;

/**
 * <p>
 * This class is a utility to help search Jira issues.
 * </p>
 */
public class JiraSearchUtils implements SearchUtils
{
    private SearchServiceBridgeProxy searchServiceBridgeProxy;

    public JiraSearchUtils(SearchServiceBridgeProxy searchServiceBridgeProxy)
    {
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
    }

    @Override
    public List<Issue> performJqlSearch(final ApplicationUser applicationUser, final String jql) throws SearchException
    {
        // The bridge is fetched on each call rather than stored, so each search uses whatever
        // bridge the proxy supplies at that moment.
        SearchServiceBridge searchServiceBridge = this.searchServiceBridgeProxy.get();
        SearchService.ParseResult parseResult = searchServiceBridge.parseQuery(applicationUser, jql);
        // Only the parsed query object is passed on, with a default PagerFilter. A SearchException
        // from the search propagates to the caller.
        SearchResults searchResults = searchServiceBridge.search(applicationUser, parseResult.getQuery(), new PagerFilter());
        return searchResults.getIssues();
    }
}
