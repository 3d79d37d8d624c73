/*
 * Adapts search calls for host versions below 7.0 (per @SupportedVersions). The bridge interface
 * takes ApplicationUser, and each method converts it with ApplicationUsers.toDirectoryUser before
 * passing it, with the other arguments unchanged, to the injected SearchService.
 */
package com.atlassian.jpo.jira.api.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.query.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bridge implementation for JIRA versions before 7.0
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class SearchServiceBridge61 implements SearchServiceBridge
{

    private final SearchService searchService;

    /**
     * The SearchService is supplied by Spring constructor injection and held for the bridge's
     * lifetime.
     */
    @Autowired
    public SearchServiceBridge61(SearchService searchService)
    {
        this.searchService = searchService;
    }

    @Override
    public SearchResults search(final ApplicationUser searcher, final Query query, final PagerFilter pager) throws SearchException
    {
        // The pager selects which slice of results is returned; a SearchException from the service
        // propagates to the caller.
        return searchService.search(ApplicationUsers.toDirectoryUser(searcher), query, pager);
    }

    @Override
    public SearchService.ParseResult parseQuery(final ApplicationUser searcher, final String query)
    {
        // Returns the service's parse result as is, so callers inspect it for validity themselves.
        return searchService.parseQuery(ApplicationUsers.toDirectoryUser(searcher), query);
    }

}
