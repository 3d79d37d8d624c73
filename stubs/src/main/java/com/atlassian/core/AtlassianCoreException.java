// Stand-in for the host's core library: a failure of a core service (user preferences and the like).
package com.atlassian.core;

public class AtlassianCoreException extends Exception
{
    public AtlassianCoreException(final String message)
    {
        super(message);
    }

    public AtlassianCoreException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
