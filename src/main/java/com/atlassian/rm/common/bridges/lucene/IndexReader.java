package com.atlassian.rm.common.bridges.lucene;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Reads the documents of an index, or of one of its segments.
 */
public interface IndexReader extends Closeable
{
    Document getDocument(int id) throws IOException;

    /**
     * The document with only the named stored fields loaded.
     */
    Document getDocument(int id, List<String> fieldNames) throws IOException;

    /**
     * The searcher reads through this reader.
     */
    IndexSearcher openSearcher();

    /**
     * Adds a reader for each segment of the index to list.
     */
    void extractAllReaders(Collection<IndexReader> list);

    /**
     * The reader of the segment that holds the document.
     */
    IndexReader extractSubReaderForDoc(int position);

    /**
     * True once close() has run; a closed reader must not be read.
     */
    boolean isClosed();

    @Override
    void close() throws IOException;
}
