package com.alnono.roadmap.common.extensions.threading;

import java.util.concurrent.ExecutorService;

/**
 * Named thread pools of the host, shared by everyone who asks for the same name.
 */
public interface ThreadPoolExtension
{
    /**
     * The pool is shared by name, so shutting it down stops it for every caller of that name.
     */
    ExecutorService executorService(String name, int size);
}
