package com.atlassian.rm.jpo.env.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;

/**
 * The environment's issue index.
 */
public interface EnvironmentLuceneIndexService
{
    /**
     * A reader over the issue index as it stands now.
     */
    IndexReader openIssueIndexReader();

    /**
     * How the issue index splits text into words.
     */
    Analyzer getIssueAnalyzerForIndexing();

    /**
     * Rebuilds an index the plug-in holds itself; the host's own index is left to the host.
     */
    default void reset() throws IOException
    {
    }
}
