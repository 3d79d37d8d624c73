/*
 * Opens readers and writers on one index; the Factory makes a new store on each create call.
 */
package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

/**
 * Where an index is held.
 */
public interface IndexStore
{
    IndexReader openReader() throws IOException;

    IndexWriter openWriter() throws IOException;

    interface Factory extends TFactory<IndexStore>
    {
    }
}
