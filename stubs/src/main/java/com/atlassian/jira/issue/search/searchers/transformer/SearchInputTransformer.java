// Stand-in for the issue tracker's API: turns a searcher's search form input into JQL and back (the host's search
// form, which the stand-in does not have).
package com.atlassian.jira.issue.search.searchers.transformer;

public interface SearchInputTransformer
{
}
