package com.atlassian.rm.common.bridges.lucene.collectors;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.SimpleCollector;

/**
 * Collects the ids of every matching document, as ids of the whole index (segment base plus position).
 */
public class AllDocsCollector73 extends SimpleCollector
{
    /**
     * A linked set keeps collection order and drops repeated ids.
     */
    private final Set<Integer> docs = Sets.newLinkedHashSet();
    private int docBase;

    @Override
    protected void doSetNextReader(final LeafReaderContext context)
    {
        // Added to each hit below: base 500 and doc 3 give id 503.
        docBase = context.docBase;
    }

    @Override
    public void collect(final int doc)
    {
        docs.add(docBase + doc);
    }

    @Override
    public boolean needsScores()
    {
        // No scores are needed, so Lucene can skip computing them.
        return false;
    }

    public Set<Integer> getDocs()
    {
        return docs;
    }
}
