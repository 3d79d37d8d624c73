package com.atlassian.rm.common.bridges.lucene;

import java.io.IOException;

/**
 * The index could not be read because its files are damaged.
 */
public class CorruptIndexException extends IOException
{
    /**
     * Keeps Lucene's message and cause; a null cause throws NullPointerException.
     */
    public CorruptIndexException(final org.apache.lucene.index.CorruptIndexException cause)
    {
        super(cause.getMessage(), cause);
    }
}
