// Stand-in for the issue tracker's API: parses and runs issue searches.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

public interface SearchService
{
    ParseResult parseQuery(ApplicationUser searcher, String query);

    /**
     * The issues the user may see that match the query, by ascending id.
     */
    SearchResults<Issue> search(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException;

    /**
     * The issues that match the query, whoever may see them.
     */
    SearchResults<Issue> searchOverrideSecurity(ApplicationUser searcher, Query query, PagerFilter pager) throws SearchException;

    QueryContext getQueryContext(ApplicationUser searcher, Query query);

    class ParseResult
    {
        private final Query query;
        private final MessageSet errors;

        public ParseResult(final Query query, final MessageSet errors)
        {
            this.query = query;
            this.errors = errors;
        }

        public Query getQuery()
        {
            return query;
        }

        public MessageSet getErrors()
        {
            return errors;
        }

        public boolean isValid()
        {
            return !errors.hasAnyErrors();
        }
    }
}
