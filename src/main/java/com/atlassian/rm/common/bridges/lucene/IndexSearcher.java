package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;
import java.util.List;

/**
 * Runs queries over an index.
 */
public interface IndexSearcher
{
    /**
     * Every match is passed to the consumer, with no hit limit.
     */
    void search(Query query, DocumentConsumer collector) throws IOException;

    /**
     * Passes the documents that match both the query and the filter.
     */
    void search(Query query, Query filter, DocumentConsumer collector) throws IOException;

    /**
     * The ids of the best matching documents, at most maxHits.
     */
    List<Integer> search(Query query, int maxHits) throws IOException;

    List<Integer> search(Query query, Query filter, int maxHits) throws IOException;

    /**
     * The number of documents that match the query.
     */
    long totalHits(Query query, int threshold) throws IOException;

    /**
     * position is a document id of this searcher's reader.
     */
    boolean isMatch(Query query, int position) throws IOException;

    IndexReader getIndexReader();

    Query.Factory getQueryFactory();

    void close();
}
