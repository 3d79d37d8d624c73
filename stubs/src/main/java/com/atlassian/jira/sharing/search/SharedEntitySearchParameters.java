// Stand-in for the issue tracker's API: what a search of shared entities (filters, dashboards) looks for.
package com.atlassian.jira.sharing.search;

import com.atlassian.jira.sharing.SharedEntityColumn;

public class SharedEntitySearchParameters
{
    /**
     * How the name is matched: WILDCARD finds names containing the text, EXACT names equal to it (ignoring case).
     */
    public enum TextSearchMode
    {
        /**
         * Jira's enum also has AND and OR.
         */
        EXACT,
        WILDCARD
    }

    private final String name;
    private final TextSearchMode textSearchMode;
    private final SharedEntityColumn sortColumn;
    private final boolean ascendingSort;

    SharedEntitySearchParameters(final String name, final TextSearchMode textSearchMode, final SharedEntityColumn sortColumn,
            final boolean ascendingSort)
    {
        this.name = name;
        this.textSearchMode = textSearchMode;
        this.sortColumn = sortColumn;
        this.ascendingSort = ascendingSort;
    }

    /**
     * The name to match, or null to match every name.
     */
    public String getName()
    {
        return name;
    }

    public TextSearchMode getTextSearchMode()
    {
        return textSearchMode;
    }

    public SharedEntityColumn getSortColumn()
    {
        return sortColumn;
    }

    public boolean isAscendingSort()
    {
        return ascendingSort;
    }
}
