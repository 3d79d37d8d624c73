package com.atlassian.rm.common.core.partial;

/**
 * A function from F to T.
 */
public interface Function<F, T>
{
    /**
     * Field.flatMap calls this only with a present value, never null.
     */
    T apply(F input);
}
