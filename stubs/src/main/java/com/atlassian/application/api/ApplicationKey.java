// Stand-in for the host's application API: the key of an application (a product role) of the host.
package com.atlassian.application.api;

public final class ApplicationKey
{
    private final String key;

    private ApplicationKey(final String key)
    {
        this.key = key;
    }

    /**
     * Unchecked here; the host's valueOf rejects invalid keys.
     */
    public static ApplicationKey valueOf(final String key)
    {
        return new ApplicationKey(key);
    }

    public String value()
    {
        return key;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof ApplicationKey && key.equals(((ApplicationKey) o).key);
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return key;
    }
}
