/*
 * Declares the issue index lookup, typed to the bridges' own lucene IndexSearcher.
 */
package com.atlassian.rm.common.bridges.jira.search;

import com.atlassian.rm.common.bridges.lucene.IndexSearcher;

/**
 * The host's index searchers.
 */
public interface SearchProviderFactoryBridge
{
    IndexSearcher getIssueIndexSearcher();
}
