/*
 * Adapts the host's issue index searcher to the bridge's own IndexSearcher type, so callers never
 * work with the host search provider directly.
 */
package com.atlassian.rm.common.bridges.jira.search;

import com.atlassian.jira.issue.search.SearchProviderFactory;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.lucene.IndexSearcher;
import com.atlassian.rm.common.bridges.lucene.IndexSearcher73;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.search.SearchProviderFactoryBridge812")
@SupportedVersions(all = true)
public class SearchProviderFactoryBridge812 implements SearchProviderFactoryBridge
{

    private final SearchProviderFactory searchProviderFactory;

    @Autowired
    public SearchProviderFactoryBridge812(final SearchProviderFactory searchProviderFactory)
    {
        this.searchProviderFactory = searchProviderFactory;
    }

    @Override
    public IndexSearcher getIssueIndexSearcher()
    {
        // Looks up the searcher registered under "issues", unwraps it with get(), and wraps it in
        // a new IndexSearcher73 on every call, so no wrapper is cached or shared between callers.
        return new IndexSearcher73(searchProviderFactory.getSearcher("issues").get());
    }
}
