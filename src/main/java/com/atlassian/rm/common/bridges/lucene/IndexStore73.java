/*
 * Opens index readers and writers over one Directory, using the store's analyzer for writing. The
 * factory always backs a store with a RAMDirectory, so its contents live in the heap and go away
 * with the store. DirectoryReader.open needs a commit in the directory: open a writer and close
 * it, which commits, before the first openReader. Each reader sees the index as of the last
 * commit.
 */
package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class IndexStore73 implements IndexStore {

    private final Directory directory;
    private final Analyzer analyzer;

    IndexStore73(final Directory directory, final Analyzer analyzer) {
        this.directory = directory;
        this.analyzer = analyzer;
    }

    @Override
    public IndexReader openReader() throws IOException {
        try {
            return new IndexReader73(
                    DirectoryReader.open(directory)
            );
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    @Override
    public IndexWriter openWriter() throws IOException {
        try {
            // A fresh config is built for each writer because Lucene rejects one IndexWriterConfig
            // shared by two writers. Only one writer may hold the directory's write lock at a
            // time.
            final IndexWriterConfig writerConfig = new IndexWriterConfig(analyzer);
            return new IndexWriter73(
                    new org.apache.lucene.index.IndexWriter(directory, writerConfig)
            );
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    public static class Factory implements IndexStore.Factory {

        private final Analyzer analyzer;

        public Factory(final Analyzer analyzer) {
            this.analyzer = analyzer;
        }

        @Override
        public IndexStore create() {
            // Each store gets its own empty in-memory directory, while every store from this
            // factory shares one analyzer.
            return new IndexStore73(
                    new RAMDirectory(),
                    analyzer
            );
        }
    }
}
