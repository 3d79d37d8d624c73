package com.atlassian.rm.common.bridges.jira.search;

import java.util.List;

/**
 * One page of a search's results, and how many results the search has in all.
 */
public interface SearchResults<T>
{
    List<T> getResults();

    /**
     * Counts all matches, not just this page, so it can exceed the size of the results.
     */
    int getTotal();
}
