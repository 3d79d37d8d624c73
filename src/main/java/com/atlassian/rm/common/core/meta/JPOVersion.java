package com.atlassian.rm.common.core.meta;

/**
 * The plug-in's version, as its descriptor gives it ("1.0-SNAPSHOT").
 */
public class JPOVersion
{
    private final String version;

    public JPOVersion(final String version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        // Returns the text as given; a null version gives null here.
        return version;
    }
}
