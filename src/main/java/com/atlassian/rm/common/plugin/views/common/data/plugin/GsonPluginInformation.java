package com.atlassian.rm.common.plugin.views.common.data.plugin;

/**
 * The plug-in as its pages see it: its version and its licence's support entitlement number.
 */
public class GsonPluginInformation
{
    private final String version;
    /**
     * Support entitlement number; the provider sends "Unknown" when there is no licence or no
     * number.
     */
    private final String sen;

    public GsonPluginInformation(final String version, final String sen)
    {
        this.version = version;
        this.sen = sen;
    }

    public String getVersion()
    {
        return version;
    }

    public String getSen()
    {
        return sen;
    }
}
