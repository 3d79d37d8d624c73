/*
 * Merges several IndexReader73 readers into one Lucene MultiReader. The sub-readers' document ids
 * are laid out one after another in the order the collection iterates them. Segment extraction and
 * document lookups work on that combined numbering. Closing this reader also closes every
 * sub-reader.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.ReaderUtil;

/**
 * Implementation of the {@link MultiIndexReader} interface.
 */
public class MultiIndexReader73 implements MultiIndexReader {

    private final MultiReader reader;

    /**
     * Each element must be an IndexReader73. With sub-readers of 10 and 5 documents in that order,
     * ids 0 to 9 belong to the first and 10 to 14 to the second.
     */
    public MultiIndexReader73(final Collection<IndexReader> subReaders) throws IOException {
        this.reader = new MultiReader(
                Collections2.transform(subReaders, new Function<IndexReader, org.apache.lucene.index.IndexReader>() {
                    @Override
                    public org.apache.lucene.index.IndexReader apply(final IndexReader subReader) {
                        return ((IndexReader73) subReader).getLuceneValue();
                    }
                }).toArray(new org.apache.lucene.index.IndexReader[0])
        );
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        final MultiIndexReader73 that = (MultiIndexReader73) o;

        // Equality follows the MultiReader instance, so two wrappers built from the same
        // sub-readers are still not equal.
        return reader.equals(that.reader);
    }

    @Override
    public int hashCode() {
        return reader.hashCode();
    }

    @Override
    public Document getDocument(final int id) throws IOException {
        // Lucene exceptions pass through unchanged here.
        return new Document73(reader.document(id));
    }

    @Override
    public Document getDocument(final int id, final List<String> fieldNames) throws IOException {
        return new Document73(reader.document(id, Sets.newHashSet(fieldNames)));
    }

    @Override
    public IndexSearcher openSearcher() {
        return new IndexSearcher73(
                new org.apache.lucene.search.IndexSearcher(reader)
        );
    }

    @Override
    public void extractAllReaders(final Collection<IndexReader> list) {
        // Leaves of all sub-readers are flattened into one list, in sub-reader order.
        for (LeafReaderContext context : reader.leaves()) {
            list.add(new IndexReader73(context.reader()));
        }
    }

    @Override
    public IndexReader extractSubReaderForDoc(final int position) {
        // Position is an id in the combined numbering; the returned segment reader uses its own
        // local numbering.
        return new IndexReader73(
                reader.leaves().get(ReaderUtil.subIndex(position, reader.leaves())).reader()
        );
    }

    @Override
    public boolean isClosed() {
        // Only a refCount is accessible here.
        // It is assumed that the reader is closed if the refCount is lower than 1.
        return this.reader.getRefCount() <= 0;
    }

    @Override
    public void close() throws IOException {
        // The MultiReader was built to close its sub-readers, so this closes them too.
        reader.close();
    }
}
