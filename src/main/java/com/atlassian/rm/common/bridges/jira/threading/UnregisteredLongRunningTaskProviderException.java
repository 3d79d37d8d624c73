package com.atlassian.rm.common.bridges.jira.threading;

/**
 * No long-running task is registered under the key.
 */
public class UnregisteredLongRunningTaskProviderException extends Exception
{
    /**
     * A checked exception; the message describes the missing key.
     */
    public UnregisteredLongRunningTaskProviderException(final String message)
    {
        super(message);
    }
}
