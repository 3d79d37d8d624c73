package com.atlassian.rm.jpo.env.threading;

/**
 * No provider is registered for the task key a call names.
 */
public class UnregisteredLongRunningTaskProviderException extends Exception
{
    public UnregisteredLongRunningTaskProviderException()
    {
        // The message names no key, and the exception does not carry the failing key.
        super("No long running task provider is registered for the key.");
    }
}
