/*
 * Runs bridge queries against a Lucene searcher in two ways. With a DocumentConsumer, every match
 * is streamed through CollectorDelegate, which reports a segment reader, the segment's docBase and
 * a segment-local id. With a maxHits limit, the top-scoring global document ids come back as a
 * list. A filter is combined as a MUST clause plus a FILTER clause, so the filter narrows the
 * matches without changing scores. Queries must be Query73 instances.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SimpleCollector;
import org.apache.lucene.search.TopDocs;

/**
 * Implementation of the {@link IndexSearcher} interface.
 */
public class IndexSearcher73 implements IndexSearcher {

    private final org.apache.lucene.search.IndexSearcher indexSearcher;

    public IndexSearcher73(final org.apache.lucene.search.IndexSearcher indexSearcher) {
        this.indexSearcher = indexSearcher;
    }

    @Override
    public void search(final Query query, final DocumentConsumer collector) throws IOException {
        indexSearcher.search(
                ((Query73) query).getLuceneValue(),
                new CollectorDelegate(collector)
        );
    }

    @Override
    public void search(final Query query, final Query filter, final DocumentConsumer collector) throws IOException {
        // FILTER clauses must match but add nothing to the score, so ranking comes from the query
        // alone.
        final BooleanQuery queryWithFilter = new BooleanQuery.Builder()
                .add(((Query73) query).getLuceneValue(), BooleanClause.Occur.MUST)
                .add(((Query73) filter).getLuceneValue(), BooleanClause.Occur.FILTER)
                .build();
        indexSearcher.search(
                queryWithFilter,
                new CollectorDelegate(collector)
        );
    }

    @Override
    public List<Integer> search(final Query query, final int maxHits) throws IOException {
        // Matching all documents as the filter leaves the result set equal to the query alone.
        return search(query, new Query73.Factory().createMatchAllQuery(), maxHits);
    }

    @Override
    public List<Integer> search(final Query query, final Query filter, final int maxHits) throws IOException {
        final BooleanQuery queryWithFilter = new BooleanQuery.Builder()
                .add(((Query73) query).getLuceneValue(), BooleanClause.Occur.MUST)
                .add(((Query73) filter).getLuceneValue(), BooleanClause.Occur.FILTER)
                .build();
        // Keeps at most maxHits documents, highest score first.
        final TopDocs topDocs = indexSearcher.search(
                queryWithFilter,
                maxHits
        );
        // A lazy view that maps each hit to its global document id, in score order.
        return Lists.transform(Arrays.asList(topDocs.scoreDocs), new Function<ScoreDoc, Integer>() {
            @Override
            public Integer apply(final ScoreDoc scoreDoc) {
                return scoreDoc.doc;
            }
        });
    }

    @Override
    public long totalHits(final Query query, final int threshold) throws IOException {
        // threshold sets only how many top documents are kept; totalHits still counts every match.
        final TopDocs topDocs = indexSearcher.search(
                ((Query73) query).getLuceneValue(),
                threshold
        );
        return topDocs.totalHits;
    }

    @Override
    public boolean isMatch(final Query query, final int position) throws IOException {
        try {
            // Position is a global document id. explain evaluates the query for that one document,
            // which costs more per document than running a search.
            return indexSearcher
                    .explain(((Query73) query).getLuceneValue(), position)
                    .isMatch();
        } catch (org.apache.lucene.index.CorruptIndexException e) {
            throw new CorruptIndexException(e);
        }
    }

    @Override
    public IndexReader getIndexReader() {
        // A new wrapper on each call; wrappers of the same reader compare equal.
        return new IndexReader73(
                indexSearcher.getIndexReader()
        );
    }

    @Override
    public Query.Factory getQueryFactory() {
        return new Query73.Factory();
    }

    @Override
    public void close() {
        // Nothing to release; the underlying IndexReader is not closed here
    }

    /**
     * Lucene calls doSetNextReader once per segment before that segment's collect calls. The
     * collector keeps that segment's reader and docBase so the consumer can rebuild global ids:
     * docBase 100 with local id 5 is document 105.
     */
    private static class CollectorDelegate extends SimpleCollector {

        private final DocumentConsumer consumer;
        private IndexReader indexReader;
        /**
         * Offset of the current segment's first document within the whole index.
         */
        private int positionBase;

        CollectorDelegate(final DocumentConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        protected void doSetNextReader(final LeafReaderContext context) {
            this.indexReader = new IndexReader73(
                    context.reader()
            );
            positionBase = context.docBase;
        }

        @Override
        public void collect(final int position) throws IOException {
            consumer.consume(indexReader, positionBase, position);
        }

        @Override
        public boolean needsScores() {
            // Returning false tells Lucene it does not need to compute scores while collecting.
            return false;
        }
    }
}
