/*
 * Gives the rest of the code access to the host's issue index: a reader taken from the index
 * manager's current searcher, and the analyzer the host uses when indexing issues.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.index.JiraAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * implement access to jira index infrastructure.
 */
@Component (value = "com.atlassian.rm.jpo.env.lucene.JiraLuceneIndexService")
public class JiraLuceneIndexService implements EnvironmentLuceneIndexService
{
    private final IssueIndexManager indexManager;

    @Autowired
    JiraLuceneIndexService(final IssueIndexManager indexManager)
    {
        this.indexManager = indexManager;
    }

    @Override
    public IndexReader openIssueIndexReader()
    {
        // The reader is fetched through the searcher on every call and never cached, so each
        // caller gets whatever reader the searcher holds at that time.
        return indexManager.getIssueSearcher().getIndexReader();
    }
    
    @Override
    public Analyzer getIssueAnalyzerForIndexing() 
    {
        // Matching the host's indexing analyzer keeps tokenization consistent with the way issue
        // text was written into the index.
        return JiraAnalyzer.ANALYZER_FOR_INDEXING;
    }
}
