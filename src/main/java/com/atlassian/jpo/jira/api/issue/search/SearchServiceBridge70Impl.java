/*
 * Forwards issue searches and query-string parsing for a given user straight to Jira's
 * SearchService and adds no logic of its own. It is a Spring component whose declared version
 * range starts at 7.0 inclusive.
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
public class SearchServiceBridge70Impl implements SearchServiceBridge {

    private final SearchService searchService;

    @Autowired
    public SearchServiceBridge70Impl(SearchService searchService) {
        this.searchService = searchService;
    }

    @Override
    public SearchResults search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException {
        return searchService.search(searcher, query, pager);
    }

    @Override
    public SearchService.ParseResult parseQuery(ApplicationUser searcher, String query) {
        return searchService.parseQuery(searcher, query);
    }
}
