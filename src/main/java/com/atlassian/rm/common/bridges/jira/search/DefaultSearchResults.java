/*
 * Holds one page of results and the search's overall count exactly as given; the constructor
 * checks nothing, so total need not match results.size().
 */
package com.atlassian.rm.common.bridges.jira.search;

import java.util.List;

public class DefaultSearchResults<T> implements SearchResults<T>
{
    private final List<T> results;
    private final int total;

    public DefaultSearchResults(final List<T> results, final int total)
    {
        this.results = results;
        this.total = total;
    }

    @Override
    public List<T> getResults()
    {
        return results;
    }

    @Override
    public int getTotal()
    {
        return total;
    }
}
