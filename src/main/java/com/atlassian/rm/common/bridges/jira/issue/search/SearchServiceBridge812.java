/*
 * Adapts the Jira search service to the bridge's own search interface and works out which project
 * IDs a query touches. Searches and parsing pass straight through, and Jira's results are copied
 * into a DefaultSearchResults holding the issues and the total. Project lookup first reads the
 * query context that Jira derives from the query. Only when that yields no IDs and the caller
 * allowed it does it page through real search results and collect each issue's project. Both
 * public project lookups funnel into one private method, which either runs as a given user or
 * overrides security with no user.
 */
package com.atlassian.rm.common.bridges.jira.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.search.DefaultSearchResults;
import com.atlassian.rm.common.bridges.jira.search.SearchResults;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.search.SearchServiceBridge812")
@SupportedVersions(all = true)
public class SearchServiceBridge812 implements SearchServiceBridge
{
    /**
     * Logger used only for the slow-search warning and for swallowed search failures.
     */
    private final Log LOGGER = Log.with(SearchServiceBridge812.class);
    private final SearchService searchService;

    @Autowired
    public SearchServiceBridge812(final SearchService searchService)
    {
        this.searchService = searchService;
    }

    @Override
    public SearchResults<Issue> search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException
    {
        com.atlassian.jira.issue.search.SearchResults<Issue> issueSearchResults = searchService.search(searcher, query, pager);
        // Convert the atlassian SearchResults into our own
        return new DefaultSearchResults<>(issueSearchResults.getResults(), issueSearchResults.getTotal());
    }

    @Override
    public SearchService.ParseResult parseQuery(ApplicationUser searcher, String query)
    {
        return searchService.parseQuery(searcher, query);
    }

    @Override
    public Set<Long> getProjectFromQuery(final ApplicationUser applicationUser, final Query query, final boolean loadProjectsViaSearchApi, final long limit) {
        // Guava Optional.of rejects a null user, so this path always needs a real user and never
        // overrides security.
        return getProjectFromQuery(Optional.of(applicationUser), query, loadProjectsViaSearchApi, false, limit);
    }

    @Override
    public Set<Long> getProjectFromQueryWithoutPermissions(final Query query, final boolean loadProjectsViaSearchApi, final long limit) {
        return getProjectFromQuery(Optional.absent(), query, loadProjectsViaSearchApi, true, limit);
    }

    private Set<Long> getProjectFromQuery(final Optional<ApplicationUser> user, final Query query, final boolean loadProjectsViaSearchApi, final boolean overrideSecurity, final long limit)
    {
        // Exactly one of the two must hold: a present user searching with normal permissions, or
        // no user with security overridden; both public entry points satisfy this.
        Preconditions.checkArgument(overrideSecurity != user.isPresent(), "override security and specific user options are mutually exclusive");

        final Set<Long> projectIds = getProjectIdsViaQueryContext(user, query, loadProjectsViaSearchApi);

        // The fallback search runs only when the context produced no IDs, which includes the case
        // where a context covered all projects and was discarded.
        if (projectIds.isEmpty() && loadProjectsViaSearchApi)
        {
            return getProjectIdsViaExhaustiveSearch(user, query, overrideSecurity, limit);
        }

        return projectIds;
    }

    Set<Long> getProjectIdsViaExhaustiveSearch(final Optional<ApplicationUser> user, final Query query, final boolean overrideSecurity, final long issueLimit)
    {
        try
        {

            final long start = System.currentTimeMillis();

            // issueLimit sets the page size of each request, not a cap on the total; the loop
            // keeps fetching pages until every matching issue has been seen.
            final int max = (int) issueLimit;
            com.atlassian.jira.issue.search.SearchResults<Issue> results;
            Set<Long> projectIds = Sets.newHashSet();
            int nextStart = 0;
            do
            {
                results = overrideSecurity
                        ? searchService.searchOverrideSecurity(user.orNull(), query, new PagerFilter(nextStart, max))
                        : searchService.search(user.orNull(), query, new PagerFilter(nextStart, max));

                for (final Issue issue : results.getResults())
                {
                    projectIds.add(issue.getProjectId());
                }
                nextStart = results.getNextStart();
            } while (results.getTotal() > nextStart);

            final long executionTime = System.currentTimeMillis() - start;

            // Runs over one second only log a warning; the result is still returned.
            if (executionTime > 1000) {
                LOGGER.warn("Slow query detected. Execution time %s ms.", executionTime);
            }

            return projectIds;
        }
        catch (SearchException e)
        {
            // A failed search yields an empty set, which callers cannot tell apart from a query
            // that matches no projects.
            LOGGER.errorDebug(e, "Could not retrieve grouped projectIds via searchService.");
            return Sets.newHashSet();
        }
    }

    private Set<Long> getProjectIdsViaQueryContext(final Optional<ApplicationUser> user, final Query query, final boolean loadProjectsViaSearchApi)
    {
        final QueryContext queryContext = searchService.getQueryContext(user.orNull(), query);
        Set<Long> projectIds = Sets.newHashSet();
        for (final QueryContext.ProjectIssueTypeContexts contexts : queryContext.getProjectIssueTypeContexts())
        {
            // With the search fallback enabled, a single context spanning all projects empties the
            // whole context result so the exhaustive search takes over; with it disabled, such
            // contexts are merged like the rest.
            if (loadProjectsViaSearchApi && contexts.getProjectContext().isAll())
            {
                // bail out to fallback
                return Collections.emptySet();
            }
            projectIds.addAll(contexts.getProjectIdInList());
        }
        return projectIds;
    }

}
