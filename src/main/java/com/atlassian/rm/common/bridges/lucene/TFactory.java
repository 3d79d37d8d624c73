package com.atlassian.rm.common.bridges.lucene;

/**
 * Creates a new instance of the type on each call.
 */
public interface TFactory<T>
{
    /**
     * Implementations are version-specific classes such as Document73.Factory.
     */
    T create();
}
