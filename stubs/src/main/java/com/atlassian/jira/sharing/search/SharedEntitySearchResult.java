// Stand-in for the issue tracker's API: one page of the shared entities a search found.
package com.atlassian.jira.sharing.search;

import java.util.List;

public class SharedEntitySearchResult<E>
{
    private final List<E> results;

    public SharedEntitySearchResult(final List<E> results)
    {
        this.results = results;
    }

    public List<E> getResults()
    {
        return results;
    }
}
