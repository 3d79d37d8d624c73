package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

/**
 * Receives each document a search finds: the reader of its segment, the segment's first document id and the
 * document's position in the segment.
 */
public interface DocumentConsumer
{
    /**
     * The whole-index id is positionBase + position, e.g. 1000 + 5 = 1005.
     */
    void consume(IndexReader indexReader, int positionBase, int position) throws IOException;
}
