// Stand-in for the issue tracker's API: the host's index searchers by index name.
package com.atlassian.jira.issue.search;

import java.util.function.Supplier;

import org.apache.lucene.search.IndexSearcher;

public interface SearchProviderFactory
{
    /**
     * The searcher of the named index ("issues": the issue index).
     */
    Supplier<IndexSearcher> getSearcher(String searcherName);
}
