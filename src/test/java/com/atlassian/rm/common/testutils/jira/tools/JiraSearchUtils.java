/*
 * Runs a JQL query string as a given user and returns the matching issues as a list, using one
 * search bridge from the proxy for both parsing and searching.
 */
package com.atlassian.rm.common.testutils.jira.tools;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.testutils.wired.tools.SearchUtils;

import java.util.List;

public class JiraSearchUtils implements SearchUtils {

    private SearchServiceBridgeProxy searchServiceBridgeProxy;

    public JiraSearchUtils(SearchServiceBridgeProxy searchServiceBridgeProxy) {
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
    }

    @Override
    public List<Issue> performJqlSearch(final ApplicationUser user, final String query) throws SearchException {
        final SearchServiceBridge searchServiceBridge = searchServiceBridgeProxy.get();
        final SearchService.ParseResult parseResult = searchServiceBridge.parseQuery(user, query);
        // Parsing and searching use the same bridge instance fetched once above; a default
        // PagerFilter decides how many matching issues come back.
        final SearchResults searchResults = searchServiceBridge.search(user, parseResult.getQuery(), new PagerFilter());
        return searchResults.getIssues();
    }

}
