// Stand-in for the issue tracker's API: builds the parameters of a search of shared entities.
package com.atlassian.jira.sharing.search;

import com.atlassian.jira.sharing.SharedEntityColumn;

/**
 * Only name, text mode and sort are set here; the host's builder also sets description, owner,
 * favourite and sharing.
 */
public class SharedEntitySearchParametersBuilder
{
    private String name;
    private SharedEntitySearchParameters.TextSearchMode textSearchMode = SharedEntitySearchParameters.TextSearchMode.WILDCARD;
    private SharedEntityColumn sortColumn = SharedEntityColumn.NAME;
    private boolean ascendingSort = true;

    public SharedEntitySearchParametersBuilder setName(final String name)
    {
        this.name = name;
        return this;
    }

    public SharedEntitySearchParametersBuilder setTextSearchMode(final SharedEntitySearchParameters.TextSearchMode textSearchMode)
    {
        this.textSearchMode = textSearchMode;
        return this;
    }

    public SharedEntitySearchParametersBuilder setSortColumn(final SharedEntityColumn sortColumn, final boolean ascendingSort)
    {
        this.sortColumn = sortColumn;
        this.ascendingSort = ascendingSort;
        return this;
    }

    public SharedEntitySearchParameters toSearchParameters()
    {
        return new SharedEntitySearchParameters(name, textSearchMode, sortColumn, ascendingSort);
    }
}
