/*
 * Passes documents and delete queries to a Lucene writer by unwrapping Document73 and Query73.
 * close commits pending changes and releases the directory's write lock.
 */
package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

/**
 * Implementation of the {@link IndexWriter} interface.
 */
public class IndexWriter73 implements IndexWriter {

    private final org.apache.lucene.index.IndexWriter indexWriter;
    IndexWriter73(final org.apache.lucene.index.IndexWriter indexWriter) {
        this.indexWriter = indexWriter;
    }

    @Override
    public void addDocument(final Document doc) throws IOException {
        indexWriter.addDocument(((Document73) doc).getLuceneValue());
    }

    @Override
    public void deleteDocuments(final Query filter) throws IOException {
        // Deletes every document that matches the query.
        indexWriter.deleteDocuments(((Query73) filter).getLuceneValue());
    }

    @Override
    public void close() throws IOException {
        indexWriter.close();
    }
}
