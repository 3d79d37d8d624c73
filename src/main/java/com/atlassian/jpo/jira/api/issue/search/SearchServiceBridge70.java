/*
 * Forwards JQL parsing and issue searches to SearchService for Jira 7.0 and later, passing the
 * ApplicationUser directly. A caller typically parses a JQL string with parseQuery, then runs the
 * resulting query with search, using the PagerFilter to bound the returned page.
 */
package com.atlassian.jpo.jira.api.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.query.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class SearchServiceBridge70 implements SearchServiceBridge {
    private final SearchService searchService;

    @Autowired
    public SearchServiceBridge70(SearchService searchService) {
        this.searchService = searchService;
    }

    @Override
    public SearchResults search(ApplicationUser asUser, Query query, PagerFilter pagerFilter) throws SearchException {
        // Any SearchException from the service propagates unchanged to the caller.
        return searchService.search(asUser, query, pagerFilter);
    }

    @Override
    public SearchService.ParseResult parseQuery(ApplicationUser searcher, String query) {
        // Returns the service's parse result, which the caller checks for errors before using the
        // query.
        return searchService.parseQuery(searcher, query);
    }
}
