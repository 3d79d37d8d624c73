package com.atlassian.rm.jpo.env.threading;

/**
 * Makes the tasks of one kind from their text payloads.
 */
public interface TranslatedLongRunningTaskProvider
{
    LongRunningTaskIdentifier getIdentifier();

    boolean supportsProgress();

    /**
     * May throw when the payload cannot be turned into a task.
     */
    LongRunningTask getLongRunningTask(String payload) throws Exception;
}
