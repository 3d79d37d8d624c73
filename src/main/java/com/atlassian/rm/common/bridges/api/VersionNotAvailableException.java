package com.atlassian.rm.common.bridges.api;

/**
 * The version of the host or of a plugin could not be read.
 */
public class VersionNotAvailableException extends RuntimeException
{
    /**
     * Unchecked, so callers of getVersion need not catch it.
     */
    public VersionNotAvailableException(final String what)
    {
        super("No version available for " + what);
    }
}
