package com.atlassian.rm.common.basics;

/**
 * Produces a value on demand, for example to fill a cache on a miss.
 */
public interface Loader<T>
{
    /**
     * May throw any exception, so callers must catch or wrap whatever it raises.
     */
    T load() throws Exception;
}
