/*
 * Checks how SearchServiceBridge812 finds the projects of a query, with SearchService and
 * QueryContext mocked. context() builds a query context that either names one project or covers
 * every project. page() serves any requested slice of a fixed set of 250 issues.
 */
package com.atlassian.rm.common.bridges.jira.issue.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.context.ProjectContext;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * The projects of a query come from its context; a query over every project falls back, when allowed, to reading
 * the projects of all its issues page by page.
 */
public class SearchServiceBridge812Test
{
    /**
     * With 250 issues and a limit of 100, pages start at 0, 100 and 200, and the last one holds 50
     * issues.
     */
    private static final int TOTAL = 250;

    private final SearchService searchService = mock(SearchService.class);
    private final ApplicationUser user = mock(ApplicationUser.class);
    private final Query query = mock(Query.class);
    private final SearchServiceBridge812 bridge = new SearchServiceBridge812(searchService);

    @Test
    public void aQueryOverEveryProjectReadsTheProjectsOfAllIssuesInPagesOfTheLimit() throws Exception
    {
        final QueryContext everyProject = context(null);
        when(searchService.getQueryContext(user, query)).thenReturn(everyProject);
        // Each search answers from the PagerFilter it is given, so the bridge's own paging decides
        // which issues come back.
        when(searchService.search(eq(user), eq(query), any(PagerFilter.class))).then(invocation -> page(invocation.getArgument(2)));

        // Issues 0-99, 100-199 and 200-249 fall in projects 0, 1 and 2, and they are read over
        // exactly three searches.
        assertThat(bridge.getProjectFromQuery(user, query, true, 100)).containsExactlyInAnyOrder(0L, 1L, 2L);
        verify(searchService, times(3)).search(eq(user), eq(query), any(PagerFilter.class));

        // With the boolean flag false, the every-project context yields no project ids.
        assertThat(bridge.getProjectFromQuery(user, query, false, 100)).isEmpty();
    }

    @Test
    public void theProjectsNamedByTheQueryContextNeedNoSearch()
    {
        final QueryContext oneProject = context(10000L);
        // The permission-free variant asks for the context with a null user, so the stub is keyed
        // on null.
        when(searchService.getQueryContext(null, query)).thenReturn(oneProject);

        assertThat(bridge.getProjectFromQueryWithoutPermissions(query, true, 100)).containsExactly(10000L);
    }

    /**
     * Issue i of the search is in project i / 100.
     */
    private static SearchResults<Issue> page(final PagerFilter pager)
    {
        final List<Issue> issues = new ArrayList<Issue>();
        // Math.min stops the last page at issue 249, and each page reports the total of 250.
        for (int i = pager.getStart(); i < Math.min(pager.getStart() + pager.getMax(), TOTAL); i++)
        {
            final Issue issue = mock(Issue.class);
            when(issue.getProjectId()).thenReturn((long) (i / 100));
            issues.add(issue);
        }
        return new SearchResults<Issue>(issues, TOTAL, pager);
    }

    private static QueryContext context(final Long projectId)
    {
        final ProjectContext projectContext = mock(ProjectContext.class);
        // A null project id stands for every project: isAll is true and the id list is empty.
        // Otherwise the list holds that one id.
        when(projectContext.isAll()).thenReturn(projectId == null);
        final QueryContext.ProjectIssueTypeContexts contexts = mock(QueryContext.ProjectIssueTypeContexts.class);
        when(contexts.getProjectContext()).thenReturn(projectContext);
        when(contexts.getProjectIdInList()).thenReturn(projectId == null ? Collections.<Long>emptyList() : Collections.singletonList(projectId));
        final QueryContext context = mock(QueryContext.class);
        when(context.getProjectIssueTypeContexts()).thenReturn(Collections.singletonList(contexts));
        return context;
    }
}
