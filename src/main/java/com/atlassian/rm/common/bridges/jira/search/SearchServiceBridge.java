package com.atlassian.rm.common.bridges.jira.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.Set;

/**
 * Parses and runs searches of the host's issues, and finds the projects a search covers.
 */
public interface SearchServiceBridge
{
    /**
     * The pager picks the page returned; getTotal still counts every match.
     */
    SearchResults<Issue> search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException;

    SearchService.ParseResult parseQuery(ApplicationUser searcher, String query);

    /**
     * The ids of the projects the query names, as the user sees them. When it names none (it covers every project)
     * and loadProjectsViaSearchApi is set, the projects of the issues it finds, read in pages of limit issues.
     */
    Set<Long> getProjectFromQuery(ApplicationUser applicationUser, Query query, boolean loadProjectsViaSearchApi, long limit);

    /**
     * As {@link #getProjectFromQuery(ApplicationUser, Query, boolean, long)}, for no user and without permission checks.
     */
    Set<Long> getProjectFromQueryWithoutPermissions(Query query, boolean loadProjectsViaSearchApi, long limit);

    /**
     * The ids of the projects the query names, as the user sees them.
     */
    default Set<Long> getProjectFromQuery(final ApplicationUser applicationUser, final Query query)
    {
        // Search loading is off, so the limit of 0 plays no part; only projects the query names
        // count.
        return getProjectFromQuery(applicationUser, query, false, 0);
    }

    /**
     * The ids of the projects the query names, without permission checks.
     */
    default Set<Long> getProjectFromQueryWithoutPermissions(final Query query)
    {
        // Same defaults as above: no search loading, so the limit of 0 is unused.
        return getProjectFromQueryWithoutPermissions(query, false, 0);
    }
}
