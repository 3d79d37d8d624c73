package com.atlassian.rm.common.bridges.lucene;

/**
 * Reads several indexes as one; document ids run on from one index to the next.
 */
public interface MultiIndexReader extends IndexReader
{
}
