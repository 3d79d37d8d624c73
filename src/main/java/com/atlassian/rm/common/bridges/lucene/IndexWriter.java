package com.atlassian.rm.common.bridges.lucene;

import java.io.Closeable;
import java.io.IOException;

/**
 * Adds and removes documents; the changes are visible to readers opened after the writer is closed.
 */
public interface IndexWriter extends Closeable
{
    void addDocument(Document doc) throws IOException;

    /**
     * Deletes every document the query matches; a match-all query empties the index.
     */
    void deleteDocuments(Query filter) throws IOException;

    @Override
    void close() throws IOException;
}
