// Stand-in for the issue tracker's API: renders a searcher's part of the search form (the host's search form, which
// the stand-in does not have).
package com.atlassian.jira.issue.search.searchers.renderer;

public interface SearchRenderer
{
}
