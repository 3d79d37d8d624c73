package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

/**
 * The sorted values of a field over the documents of one index segment.
 */
public interface FieldCache
{
    /**
     * Per segment: for values b, a, b and one empty document, order gives 2, 1, 2, 0 and lookup(1)
     * is "a".
     */
    StringIndex getStringIndex(IndexReader indexReader, String fieldName) throws IOException;

    /**
     * Ordinals of the field's distinct values in sort order, starting at 1; 0 stands for no value.
     */
    interface StringIndex
    {
        /**
         * The ordinal of the document's value, or 0 when it has none.
         */
        int order(int position);

        /**
         * The number of documents.
         */
        int orderSize();

        /**
         * The value of the ordinal, null for 0.
         */
        String lookup(int ordinal);

        /**
         * The ordinal of the value, or a negative number when no document holds it.
         */
        int binarySearchLookup(String value);
    }
}
