/*
 * Adapts Jira's SearchService for callers of SearchServiceBridge. search and parseQuery pass
 * straight through to the service. The two project lookups share one private helper, which asks
 * the service for the query's context and flattens it into a set of project ids. The
 * permission-aware lookup passes the given user and the other passes no user, so the user handed
 * to getQueryContext is the only difference between them.
 */
package com.atlassian.rm.common.bridges.jira.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings ("unused")
@Component (value = "com.atlassian.rm.common.bridges.jira.issue.search.SearchServiceBridgeCloud")
@SupportedVersions (all = true)
public class SearchServiceBridgeCloud implements SearchServiceBridge
{
    private final SearchService searchService;

    @Autowired
    public SearchServiceBridgeCloud(final SearchService searchService)
    {
        this.searchService = searchService;
    }

    @Override
    public SearchResults search(final ApplicationUser searcher, final Query query, final PagerFilter pager) throws SearchException
    {
        return searchService.search(searcher, query, pager);
    }

    @Override
    public SearchService.ParseResult parseQuery(final ApplicationUser searcher, final String query)
    {
        return searchService.parseQuery(searcher, query);
    }
    
    @Override
    public Set<Long> getProjectFromQuery(final ApplicationUser applicationUser, final Query query)
    {
        return getProjectFromQuery(Optional.of(applicationUser), query);
    }

    @Override
    public Set<Long> getProjectFromQueryWithoutPermissions(final Query query)
    {
        // Sends no user to the helper, which hands null to getQueryContext.
        return getProjectFromQuery(Optional.<ApplicationUser>absent(), query);
    }

    private Set<Long> getProjectFromQuery(final Optional<ApplicationUser> user, final Query query)
    {
        final QueryContext queryContext = searchService.getQueryContext(user.orNull(), query);
                        
        // A hash set merges ids that appear in several contexts: contexts listing projects 10, 11
        // and 11 give {10, 11}, and a context list with no projects gives an empty set.
        final Set<Long> projectIds = Sets.newHashSet();
        for (final QueryContext.ProjectIssueTypeContexts contexts : queryContext.getProjectIssueTypeContexts())
        {
            projectIds.addAll(contexts.getProjectIdInList());
        }
        
        return projectIds;
    }
}
