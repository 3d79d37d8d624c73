// Stand-in for the issue tracker's API: draws a searcher's part of the issue search form.
package com.atlassian.jira.issue.search.searchers.renderer;

public interface SearchRenderer
{
}
