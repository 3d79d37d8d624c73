/*
 * Wraps a Lucene index reader, which may be a composite or a single segment. It loads stored
 * documents, opens searchers and splits the reader into per-segment wrappers. Equality and hashing
 * follow the wrapped reader, so separate wrappers of one reader compare equal. Lucene's
 * CorruptIndexException is rethrown as the bridge's own CorruptIndexException in getDocument and
 * close.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.ReaderUtil;

/**
 * Implementation of the {@link IndexReader} interface.
 */
public class IndexReader73 implements IndexReader {

    private final org.apache.lucene.index.IndexReader indexReader;

    public IndexReader73(final org.apache.lucene.index.IndexReader indexReader) {
        this.indexReader = indexReader;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        final IndexReader73 that = (IndexReader73) o;

        // Two wrappers are equal when they wrap the same Lucene reader, so readers can be compared
        // and hashed by the underlying index.
        return indexReader.equals(that.indexReader);
    }

    @Override
    public int hashCode() {
        return indexReader.hashCode();
    }

    org.apache.lucene.index.IndexReader getLuceneValue() {
        return indexReader;
    }

    @Override
    public Document getDocument(final int id) throws IOException {
        try {
            return new Document73(indexReader.document(id));
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    @Override
    public Document getDocument(final int id, final List<String> fieldNames) throws IOException {
        try {
            // Only the named stored fields are loaded; the names go into a set, so duplicates do
            // not matter.
            return new Document73(indexReader.document(id, Sets.newHashSet(fieldNames)));
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    @Override
    public IndexSearcher openSearcher() {
        // A new searcher is built on every call; searchers over the same reader share its index
        // data.
        return new IndexSearcher73(
                new org.apache.lucene.search.IndexSearcher(indexReader)
        );
    }

    @Override
    public void extractAllReaders(final Collection<IndexReader> list) {
        // Adds one wrapper per segment to the caller's collection without clearing it first.
        for (LeafReaderContext context : indexReader.leaves()) {
            list.add(new IndexReader73(context.reader()));
        }
    }

    @Override
    public IndexReader extractSubReaderForDoc(final int position) {
        // ReaderUtil.subIndex binary-searches the segments' docBase values to find the one holding
        // the global id. With segments starting at 0 and 100, position 150 picks the second. The
        // returned reader numbers documents from that segment's own start.
        return new IndexReader73(
                indexReader.leaves().get(ReaderUtil.subIndex(position, indexReader.leaves())).reader()
        );
    }

    @Override
    public boolean isClosed() {
        // Only a refCount is accessible here.
        // It is assumed that the reader is closed if the refCount is lower than 1.
        return indexReader.getRefCount() <= 0;
    }

    @Override
    public void close() throws IOException {
        try {
            // Closing lowers the reference count, which is what isClosed checks.
            indexReader.close();
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }
}
