// Stand-in for the issue tracker's API: saved filters, without permission checks.
package com.atlassian.jira.issue.search;

public interface SearchRequestManager
{
    /**
     * The filter, or null when there is none with this id.
     */
    SearchRequest getSearchRequestById(Long id);
}
