package com.atlassian.rm.jpo.env.threading;

/**
 * Registers every {@link TranslatedLongRunningTaskProvider} of the plug-in with the environment's
 * executor when it is created.
 */
public interface LongRunningExecutorRegistry
{
}
