// Stand-in for the issue tracker's API: turns a searcher's form input into a JQL clause and back.
package com.atlassian.jira.issue.search.searchers.transformer;

public interface SearchInputTransformer
{
}
