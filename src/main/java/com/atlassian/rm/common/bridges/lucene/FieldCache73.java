/*
 * Presents a segment's sorted doc values as a string index: documents map to ordinals, and
 * ordinals map back to strings. Every ordinal is shifted up by one, so 0 always means "no value"
 * in order, lookup and binarySearchLookup alike. getStringIndex needs an IndexReader73 wrapping a
 * single segment (LeafReader). A composite reader fails the cast.
 */
package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.LeafReader;
import org.apache.lucene.index.SortedDocValues;
import org.apache.lucene.util.BytesRef;

public class FieldCache73 implements FieldCache {

    @Override
    public StringIndex getStringIndex(final IndexReader indexReader, final String fieldName) throws IOException {
        try {
            final LeafReader leafReader = (LeafReader) ((IndexReader73) indexReader).getLuceneValue();
            // DocValues.getSorted returns empty sorted values when the segment has no doc values
            // for the field, so every document then gets order 0.
            return new StringIndex(leafReader, DocValues.getSorted(leafReader, fieldName));
        }
        catch (final org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    static class StringIndex implements FieldCache.StringIndex {

        private final LeafReader leafReader;
        private final SortedDocValues docValues;

        StringIndex(final LeafReader leafReader, final SortedDocValues docValues) {
            this.leafReader = leafReader;
            this.docValues = docValues;
        }

        @Override
        public int order(final int position) {
            // Positions are segment-local document ids, from 0 to maxDoc-1.
            if (position < 0 || position >= leafReader.maxDoc()) {
                throw new IndexOutOfBoundsException();
            }
            try {
                // SortedDocValues is a forward-only iterator, so successive calls must pass
                // non-decreasing positions. If the document has a value with Lucene ordinal 0, the
                // result is 1; a document without a value returns 0.
                return docValues.advanceExact(position)
                        // reserve zero for no-value
                        ? docValues.ordValue() + 1
                        : 0;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int orderSize() {
            // This is the number of documents in the segment, not the number of distinct values.
            return leafReader.maxDoc();
        }

        /*
            Maps back to value from ordinal.
         */
        @Override
        public String lookup(final int ordinal) {
            if (ordinal == 0) {
                //zero reserved for no value
                return null;
            }
            //align with reservation
            final int alignedOrdinal = ordinal - 1;
            try {
                // Undoes the shift: ordinal 3 reads Lucene ordinal 2.
                return docValues.lookupOrd(alignedOrdinal).utf8ToString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int binarySearchLookup(final String value) {
            if (value == null) {
                return 0; // zero is reserved for no value
            }

            try {
                // lookupTerm returns the ordinal when the value is found, otherwise -(insertion
                // point)-1.
                final int lookupResult = docValues.lookupTerm(new BytesRef(value));
                // Both cases move by one to keep room for the reserved 0. A match at ordinal 2
                // gives 3. A miss with insertion point 2 gives -3 from Lucene and -4 here, which
                // decodes as insertion point 3 in the shifted numbering.
                return lookupResult < 0
                        ? lookupResult - 1 // shift the insertion point past the reserved zero
                        : lookupResult + 1; // align with reservation
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
