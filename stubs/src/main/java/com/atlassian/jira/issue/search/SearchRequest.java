// Stand-in for the issue tracker's API: a saved filter.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

public interface SearchRequest
{
    Long getId();

    String getName();

    Query getQuery();
}
