// Stand-in for the issue tracker's API: one page of a search's results.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.web.bean.PagerFilter;

import java.util.List;

public class SearchResults<T>
{
    private final List<T> results;
    private final int total;
    private final PagerFilter pagerFilter;

    public SearchResults(final List<T> results, final int total, final PagerFilter pagerFilter)
    {
        this.results = results;
        this.total = total;
        this.pagerFilter = pagerFilter;
    }

    public List<T> getResults()
    {
        return results;
    }

    /**
     * How many results the search has in all pages.
     */
    public int getTotal()
    {
        return total;
    }

    /**
     * The position of the first result of the next page.
     */
    public int getNextStart()
    {
        return pagerFilter.getStart() + results.size();
    }
}
