/*
 * Holds an in-memory Lucene index of generated issues for development mode and hands out readers
 * and an analyzer for it. Construction builds the index through the generator with zero issues.
 * Each reset replaces the directory with a new one holding 100 issues or a given count. Readers
 * opened before a reset keep reading the old directory, because only the field is reassigned.
 */
package com.atlassian.rm.jpo.env.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Development-mode implementation of {@link com.atlassian.rm.jpo.env.lucene.EnvironmentLuceneIndexService}, based on
 * {@link com.atlassian.rm.jpo.env.lucene.IssueIndexGenerator}.
 */
@Component("com.atlassian.rm.jpo.env.lucene.DevLuceneIndexService")
public class DevLuceneIndexService implements EnvironmentLuceneIndexService
{
    private final IssueIndexGenerator indexGenerator;
    private Directory luceneDirectory;


    private static int DEFAULT_ITEM_COUNT = 100;


    @Autowired
    DevLuceneIndexService(IssueIndexGenerator indexGenerator) throws IOException
    {
        this.indexGenerator = indexGenerator;
        // When the generator writes, a count of zero still commits an empty index, so
        // openIssueIndexReader can open it before any reset.
        initDevIssueIndex(0);
    }

    @Override
    public IndexReader openIssueIndexReader()
    {
        try
        {
            // Each call opens a new reader over the current directory, and the caller must close
            // it. IOException is wrapped because this method declares no checked exceptions.
            return DirectoryReader.open(luceneDirectory);
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Analyzer getIssueAnalyzerForIndexing()
    {
        // Returns a new analyzer on each call; it splits on whitespace only and does not
        // lowercase.
        return new WhitespaceAnalyzer();
    }

    private void initDevIssueIndex(int itemCount) throws IOException
    {
        luceneDirectory = new RAMDirectory();
        indexGenerator.generateRandomIssueLuceneIndex(luceneDirectory, itemCount);
    }

    @Override
    public void reset() throws IOException
    {
        initDevIssueIndex(DEFAULT_ITEM_COUNT);
    }

    public void reset(int itemCount) throws IOException
    {
        initDevIssueIndex(itemCount);
    }
}
