/*
 * Exposes the platform's issue index through the bridge types. It wraps the issue searcher's
 * Lucene reader in IndexReader73 and hands reindex requests to the injected IssueIndexManager.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.lucene.IndexReader;
import com.atlassian.rm.common.bridges.lucene.IndexReader73;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lucene.IssueIndexManagerBridge812")
@SupportedVersions (all = true)
public class IssueIndexManagerBridge812 implements IssueIndexManagerBridge
{
    private final IssueIndexManager indexManager;

    @Autowired
    public IssueIndexManagerBridge812(IssueIndexManager indexManager)
    {
        this.indexManager = indexManager;
    }

    @Override
    public IndexReader getIndexReader()
    {
        // Builds a new wrapper on each call around the reader the issue searcher returns at that
        // moment, so callers get no shared or cached reader from this bridge.
        return new IndexReader73(indexManager.getIssueSearcher().getIndexReader());
    }

    @Override
    public long reIndexIssueObjects(Collection<? extends Issue> issues) throws IndexException
    {
        // Returns the manager's long result as is, and lets IndexException from the manager reach
        // the caller.
        return indexManager.reIndexIssueObjects(issues);
    }
}
